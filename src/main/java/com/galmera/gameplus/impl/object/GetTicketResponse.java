package com.galmera.gameplus.impl.object;

/**
 * Reply of the ticket request: the one-time ticket the game server verifies.
 */
public class GetTicketResponse {

    private String ticket;

    public String getTicket() {
        return ticket;
    }

    public void setTicket(String ticket) {
        this.ticket = ticket;
    }
}
