package common.share;

/**
 * A fans group offered in the share panel: its name and icon.
 */
public class GroupInfoEntity {
    private String name;
    private String iconUrl;

    public GroupInfoEntity(String name, String iconUrl) {
        this.name = name;
        this.iconUrl = iconUrl;
    }

    public String getName() {
        return name;
    }

    public String getIconUrl() {
        return iconUrl;
    }
}
