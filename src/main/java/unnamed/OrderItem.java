package unnamed;

/**
 * One line of the member's orders.
 */
public class OrderItem {
    /**
     * quantity and updateDate are strings, not numbers or dates. All fields start null.
     */
    public String id;
    public String name;
    public String updateDate;
    public String photo;
    public String quantity;
    public String status;
}
