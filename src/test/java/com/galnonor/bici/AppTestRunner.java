/*
 * Builds each test's sandbox class loader from Robolectric's default configuration with two
 * changes: the stub server's package is left to the parent loader, and the app's service package
 * is instrumented.
 */
package com.galnonor.bici;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/** Robolectric runner that loads the stub server outside the sandbox, so one server serves every test class. */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Left to the parent loader, the server classes and their static state are shared instead
        // of being loaded afresh in each sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("stubserver")
                // StepService times steps with System.currentTimeMillis(): instrumented, it reads the test clock
                .addInstrumentedPackage("com.galnonor.bici.service")
                .build();
    }
}
