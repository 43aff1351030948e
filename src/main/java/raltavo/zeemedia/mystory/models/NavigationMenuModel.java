package raltavo.zeemedia.mystory.models;

/**
 * One navigation drawer row: its title and icon drawable id.
 */
public class NavigationMenuModel {

    private String menuName;
    private int imageResource;

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public int getImageResource() {
        return imageResource;
    }

    public void setImageResource(int imageResource) {
        this.imageResource = imageResource;
    }
}
