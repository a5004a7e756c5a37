/*
 * Binds each PushListElements entry to a push_item row, showing its date and its message text. The
 * list is the caller's own ArrayList, so the count and the contents follow whatever the activity
 * puts into it.
 */
package com.example.lovezelo.meanwell.Push;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.lovezelo.meanwell.R;

import java.util.ArrayList;

public class Adapter_Push_List extends BaseAdapter {
    Context mContext;
    ArrayList<PushListElements> pushList;
    ViewHolder viewHolder = null;

    public Adapter_Push_List(Context mContext, ArrayList<PushListElements> pushList) {
        this.mContext = mContext;
        this.pushList = pushList;
    }

    @Override
    public int getCount() {
        // Reads the shared list on each call, so after the activity refills it,
        // notifyDataSetChanged is enough to show the new size.
        return pushList.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position number itself rather than the element; callers that need the entry
        // read pushList directly.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View v, ViewGroup parent) {
        // A new row view is inflated on every call; the convertView passed in is not reused.
        View iv = LayoutInflater.from(mContext).inflate(R.layout.push_item, null);

        viewHolder = new ViewHolder();
        viewHolder.textView79 = (TextView) iv.findViewById(R.id.textView79);
        viewHolder.textView80 = (TextView) iv.findViewById(R.id.textView80);

        // textView79 receives the date column and textView80 the message text.
        viewHolder.textView79.setText(pushList.get(position).getDate());
        viewHolder.textView80.setText(pushList.get(position).getContenttext());
        return iv;
    }


    class ViewHolder {
        TextView textView79,textView80;
    }

}
