/*
 * Fills one ListView row per News_M item with its group name, issue date, topic and a Glide-loaded
 * picture. Each getView call inflates a fresh row and wraps it in a Holder that only gathers the
 * four child views for that single bind. The row count and contents come straight from the list
 * passed to the constructor.
 */
package com.example.lovezelo.meanwell.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.lovezelo.meanwell.Model.News_M;
import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class NewsAdapter extends BaseAdapter {

    /**
     * The empty initial list is always replaced in the constructor by the caller's list.
     */
    ArrayList<News_M> newsList = new ArrayList<>();
    Context context;
    /**
     * Kept as a field but overwritten on every getView call, so it refers only to the most
     * recently built row.
     */
    Holder viewHolder;

    public NewsAdapter(Context context, ArrayList<News_M> newsList) {
        this.context = context;
        this.newsList = newsList;
    }

    @Override
    public int getCount() {
        return newsList.size();
    }

    @Override
    public News_M getItem(int position) {
        return newsList.get(position);
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {
        // convertView is not reused, so scrolling inflates a row and looks up its views for every
        // row shown.
        View view = LayoutInflater.from(context).inflate(R.layout.classification_listitem, null);
        viewHolder = new Holder(view);
        viewHolder.className.setText(getItem(position).getGrpName());
        viewHolder.date.setText(getItem(position).getNews_Issue());
        viewHolder.title.setText(getItem(position).getNews_Topic());
        // Clips the picture to the view's outline, so a shaped background also trims the loaded
        // image.
        viewHolder.image.setClipToOutline(true);

        String url = getItem(position).getPic();
        // An empty URL skips loading and leaves the layout's image; a null value would throw on
        // equals.
        if (!url.equals("")) {
            Glide.with(context).load(url).placeholder(R.drawable.icon_empty).into(viewHolder.image);
        }
        return view;
    }

    private class Holder {

        TextView className;
        TextView date;
        TextView title;
        ImageView image;

        public Holder(View view) {
            image = view.findViewById(R.id.imageView8);
            className = view.findViewById(R.id.textView15);
            date = view.findViewById(R.id.textView16);
            title = view.findViewById(R.id.textView17);
        }
    }
}
