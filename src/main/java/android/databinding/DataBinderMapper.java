/*
 * Resolves layout ids and layout tags to the app's two generated binding classes, activity_main
 * and activity_new_splash_screen. getLayoutId turns a root view's tag into a layout id, and
 * getDataBinder with that id builds the binding. Any other id or tag gives null or 0, and the
 * multi-view and BR-name lookups always answer null.
 */
package android.databinding;

import android.view.View;

import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.b.ActivityMainBinding;
import com.norleria.xxcongressonazionalesieog.b.ActivityNewSplashScreenBinding;

/**
 * Maps the app's binding layouts to their binding classes for DataBindingUtil. The data-binding
 * compiler writes this class in a Gradle build; the Maven build has none.
 */
public class DataBinderMapper {

    static final int TARGET_MIN_SDK = 16;

    public DataBinderMapper() {
    }

    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // Any layout id outside these two cases falls through to the null below.
        switch (layoutId) {
            case R.layout.activity_main:
                return ActivityMainBinding.bind(view, bindingComponent);
            case R.layout.activity_new_splash_screen:
                return ActivityNewSplashScreenBinding.bind(view, bindingComponent);
        }
        return null;
    }

    ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        return null;
    }

    int getLayoutId(String tag) {
        if ("layout/activity_main_0".equals(tag)) {
            return R.layout.activity_main;
        } else if ("layout/activity_new_splash_screen_0".equals(tag)) {
            return R.layout.activity_new_splash_screen;
        }
        return 0;
    }

    String convertBrIdToString(int id) {
        return null;
    }
}
