// Plain stand-in for DoKit's BaseActivity (com.didichuxing.doraemonkit, not served): an activity
// that shows one fragment of the debug panel over its content.
package com.didichuxing.doraemonkit.kit.core;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

public class BaseActivity extends AppCompatActivity {

    public void showContent(Class<? extends Fragment> fragmentClass) {
        Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                .instantiate(getClassLoader(), fragmentClass.getName());
        getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commit();
    }
}
