package cn.qz.pastel.avatarpro.gson;

import com.google.gson.Gson;

import java.util.List;

/**
 * Gson bean of assets/c_main.json, the list MoreActivity shows.
 */
public class ConfigMainFromData {
    private List<ItemsBean> items;

    public static ConfigMainFromData objectFromData(String str) {
        // Empty input gives null, malformed JSON throws, and keys absent from the JSON leave
        // fields null.
        return new Gson().fromJson(str, ConfigMainFromData.class);
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public static class ItemsBean {
        private String name;
        // Asset path of the item's icon; MoreActivity turns it into a file:///android_asset/ url.
        private String icon;

        public String getName() {
            return name;
        }

        public String getIcon() {
            return icon;
        }

        /**
         * Lets the caller put the url in place of the asset path.
         */
        public void setIcon(String icon) {
            this.icon = icon;
        }
    }
}
