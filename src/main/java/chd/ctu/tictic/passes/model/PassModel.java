/*
 * Holds four string values (category, nature, area and rate). The constructor sets them together,
 * and getters and setters read or replace them one at a time. Nothing is checked, so any value,
 * null included, is stored as given.
 */
package chd.ctu.tictic.passes.model;

public class PassModel {
    private String Category;
    private String Nature;
    private String Area;
    private String Rate;

    public PassModel(String category, String nature, String area, String rate) {
        Category = category;
        Nature = nature;
        Area = area;
        Rate = rate;
    }

    public String getCategory() {
        return Category;
    }

    public void setCategory(String category) {
        Category = category;
    }

    public String getNature() {
        return Nature;
    }

    public void setNature(String nature) {
        Nature = nature;
    }

    public String getArea() {
        return Area;
    }

    public void setArea(String area) {
        Area = area;
    }

    public String getRate() {
        return Rate;
    }

    public void setRate(String rate) {
        Rate = rate;
    }
}
