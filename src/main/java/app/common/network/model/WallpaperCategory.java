package app.common.network.model;

import java.util.List;

/** A wallpaper category of the wallpaper tab: its title, whether it is the selected one, its image URLs. */
public class WallpaperCategory {
    private String title;
    private Boolean selected;
    private List<String> urls;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Boolean isSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public List<String> getUrls() {
        return urls;
    }

    public void setUrls(List<String> urls) {
        this.urls = urls;
    }
}
