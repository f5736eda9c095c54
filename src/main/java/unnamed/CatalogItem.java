package unnamed;

/**
 * One entry of the catalogue: a category, model, segment or product.
 */
public class CatalogItem {
    /**
     * All fields are strings, and they stay null until set. photo goes to the image loader
     * unchanged.
     */
    public String id;
    public String name;
    public String photo;
}
