package com.pelveno.minhanhui;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import server.ShopServer;

/** Robolectric with the stand-in shop server started first (it sets the app's base-URL setting), shared by every sandbox. */
public class AppRunner extends RobolectricTestRunner {

    public AppRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
        // Started in the runner before any sandbox exists, so the server's setting is in place
        // before the app starts.
        ShopServer.start();
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes under "server." come from the normal class loader, so every sandbox shares the
        // one running server instead of its own copy.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("server.").build();
    }
}
