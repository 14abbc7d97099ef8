// Plain stand-in for DoKit's AbstractKit (com.didichuxing.doraemonkit, not served): an entry of the
// debug panel, its name and icon resources, its category and what a tap does.
package com.didichuxing.doraemonkit.kit;

import android.content.Context;

public abstract class AbstractKit {

    public abstract int getName();

    public abstract int getIcon();

    public abstract void onClick(Context context);

    public abstract int getCategory();

    public abstract void onAppInit(Context context);
}
