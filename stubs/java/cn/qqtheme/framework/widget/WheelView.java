// Stand-in for AndroidPicker's WheelView (cn.qqtheme.framework, not served): only its divider
// settings, which the pickers apply to their wheels.
package cn.qqtheme.framework.widget;

public class WheelView {

    public static class DividerConfig {
        boolean visible = true;
        int color = 0xFFDDDDDD;

        public void setVisible(boolean visible) {
            this.visible = visible;
        }

        public void setColor(int color) {
            this.color = color;
        }

        public void setShadowVisible(boolean shadowVisible) {
        }

        public boolean isVisible() {
            return visible;
        }

        public int getColor() {
            return color;
        }
    }
}
