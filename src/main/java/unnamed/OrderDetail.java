package unnamed;

/**
 * One spec line of a product.
 */
public class OrderDetail {
    /**
     * Both fields are strings and stay null until set.
     */
    public String text;
    public String value;
}
