// Stand-in for the app's fork of the emoticon keyboard (cn.ralsavik.keyboard), written from the app's calls.
package cn.ralsavik.keyboard.emoticon;

import java.util.ArrayList;
import java.util.List;

/** A tab of the emoticon panel: pages of line x row keys. */
public class EmoticonSetBean {
    private String name;
    private int line;
    private int row;
    private String iconUri;
    private int itemPadding;
    private int verticalSpacing;
    private boolean showDelBtn;
    private List<EmoticonBean> emoticonList = new ArrayList<>();

    public EmoticonSetBean() {
    }

    public EmoticonSetBean(String name, int line, int row) {
        this.name = name;
        this.line = line;
        this.row = row;
    }

    public String getName() { return name; }

    public void setName(String name) { this.name = name; }

    /** Lines (key rows) per page. */
    public int getLine() { return line; }

    public void setLine(int line) { this.line = line; }

    /** Keys per line. */
    public int getRow() { return row; }

    public void setRow(int row) { this.row = row; }

    public String getIconUri() { return iconUri; }

    public void setIconUri(String iconUri) { this.iconUri = iconUri; }

    public int getItemPadding() { return itemPadding; }

    public void setItemPadding(int itemPadding) { this.itemPadding = itemPadding; }

    public int getVerticalSpacing() { return verticalSpacing; }

    public void setVerticalSpacing(int verticalSpacing) { this.verticalSpacing = verticalSpacing; }

    public boolean isShowDelBtn() { return showDelBtn; }

    public void setShowDelBtn(boolean showDelBtn) { this.showDelBtn = showDelBtn; }

    public List<EmoticonBean> getEmoticonList() { return emoticonList; }

    public void setEmoticonList(List<EmoticonBean> emoticonList) { this.emoticonList = emoticonList; }
}
