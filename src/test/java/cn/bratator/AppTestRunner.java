/*
 * Runs tests under Robolectric with two changes. Its class-loader configuration keeps the
 * "backend" package out of Robolectric's instrumenting loader, so those classes come from the
 * parent loader and their static state is a single copy for all sandboxes. AppLifecycle resets two
 * static fields before handing each test to the default lifecycle.
 */
package cn.bratator;

import org.greenrobot.eventbus.EventBus;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.DefaultTestLifecycle;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.TestLifecycle;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Method;

import cn.bratator.utils.DoubleUtils;

/** Robolectric with one backend replacement shared by every sandbox. */
public class AppTestRunner extends RobolectricTestRunner {
    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("backend")
                .build();
    }

    @Override
    protected Class<? extends TestLifecycle> getTestLifecycleClass() {
        return AppLifecycle.class;
    }

    /** The clock restarts with each test, so the tap guard forgets; screens of earlier tests leave the event bus. */
    public static class AppLifecycle extends DefaultTestLifecycle {
        @Override
        public void beforeTest(Method method) {
            // A negative time puts the previous click before the start of the restarted clock.
            ReflectionHelpers.setStaticField(DoubleUtils.class, "m_lastClickTime", -500L);
            // With the cached default cleared, EventBus.getDefault() creates a new bus for this
            // test.
            ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
            super.beforeTest(method);
        }
    }
}
