/*
 * Holds a payment id and a ticket price in one shared instance; nothing in this class sets or
 * reads them.
 */
package com.wellavio.texaspoker.data;

public class TicketData {

    private static TicketData instance = null;

    public static TicketData getInstance() {
        if(instance==null) {
            instance = new TicketData();
        }
        return instance;
    }

    public int paymentId;

    public float ticketPrice;

}
