/*
 * Plain holder for one circle's small icon, name, short description, link and new-message flag.
 * The fields are public, and the getters and the one setter only read or write them.
 */
package net.duohuo.magappx.circle.circle.model;

/**
 * One circle in a list.
 */
public class CircleItem {
    public String iconSmall;
    public String name;
    public String simpledes;
    public String link;
    public boolean hasNewMsg;

    public String getIconSmall() {
        return iconSmall;
    }

    public String getName() {
        return name;
    }

    public String getSimpledes() {
        return simpledes;
    }

    public String getLink() {
        return link;
    }

    public void setHasNewMsg(boolean hasNewMsg) {
        this.hasNewMsg = hasNewMsg;
    }
}
