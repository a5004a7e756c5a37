package com.example.lovezelo.meanwell;

import org.junit.After;
import org.junit.Before;

/** Tests that run the app against a fresh replacement server. */
public abstract class WithServer {

    @Before
    public void startServer() throws Exception {
        TestHost.startServer();
    }

    @After
    public void settle() {
        TestHost.settle();
    }
}
