package app.data.entity;

/**
 * A saved record: a document or a folder. Folders keep their entries as JSON in childrenJson
 * (levels 0 to 2), documents keep their image paths as JSON in imagesJson.
 */
public class FileEntry {
    private int id;
    private String name;
    private int type;
    private int level;
    private boolean folder;
    private String childrenJson;
    private String imagesJson;
    private String content;
    private long time;
    private int status;
    /** Selection on screen; not stored. */
    private transient boolean selected;

    public int getId() { return id; }
    public void setId(int id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
    public int getLevel() { return level; }
    public void setLevel(int level) { this.level = level; }
    public boolean isFolder() { return folder; }
    public void setFolder(boolean folder) { this.folder = folder; }
    public String getChildrenJson() { return childrenJson; }
    public void setChildrenJson(String childrenJson) { this.childrenJson = childrenJson; }
    public String getImagesJson() { return imagesJson; }
    public void setImagesJson(String imagesJson) { this.imagesJson = imagesJson; }
    public String getContent() { return content; }
    public void setContent(String content) { this.content = content; }
    public long getTime() { return time; }
    public void setTime(long time) { this.time = time; }
    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public boolean isSelected() { return selected; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
