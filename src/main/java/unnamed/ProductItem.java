package unnamed;

/**
 * One product row of a multi-product order, with its quantity and LH/RH side.
 */
public class ProductItem {
    public String productId;
    public String name;
    /**
     * The tests use "1" or "0" for selected and "LH" or "RH" for side.
     */
    public String selected;
    public String quantity;
    public String side;
}
