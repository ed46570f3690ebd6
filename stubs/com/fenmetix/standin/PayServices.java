// Stand-in for the payment services behind the MyCard, Xsolla and Lanlatia SDKs: a game server
// gets a ticket for one of its orders (MyCard auth code, Xsolla token, Lanlatia payment intent with
// its client secret), the SDK's checkout of a ticket ends unpaid (the user cancels) unless a test
// sets another answer, and the game server asks whether its order's ticket was paid.
package com.fenmetix.standin;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public final class PayServices {
    /** How a checkout ends: the user cancels, pays, or the payment is declined. */
    public enum Answer { CANCEL, PAID, DECLINED }

    /** Set by tests only: how checkouts end. */
    public static volatile Answer answer = Answer.CANCEL;
    /** The ticket of the last checkout. */
    public static volatile Ticket last;
    private static final Map<String, Ticket> TICKETS = new LinkedHashMap<>();

    /** A service's ticket for a game server's order; details are what the order was made with. */
    public static final class Ticket {
        public final String service;
        public final String orderId;
        public final Map<String, String> details;
        public final String id = UUID.randomUUID().toString();
        public final String secret = UUID.randomUUID().toString();
        /** How its last checkout ended; null before any. */
        public Answer outcome;
        boolean paid;

        Ticket(String service, String orderId, Map<String, String> details) {
            this.service = service;
            this.orderId = orderId;
            this.details = details;
        }
    }

    private PayServices() {
    }

    static synchronized Ticket issue(String service, String orderId, Map<String, String> details) {
        Ticket ticket = new Ticket(service, orderId, details);
        TICKETS.put(ticket.id, ticket);
        return ticket;
    }

    /**
     * The user's checkout of a ticket (with its secret where the service gives one): the ticket with
     * its outcome, or null when the service issued no such ticket.
     */
    public static synchronized Ticket checkout(String service, String id, String secret) {
        Ticket ticket = id == null ? null : TICKETS.get(id);
        if (ticket == null || !ticket.service.equals(service) || (secret != null && !secret.equals(ticket.secret))) {
            return null;
        }
        ticket.outcome = answer;
        ticket.paid |= answer == Answer.PAID;
        last = ticket;
        return ticket;
    }

    /** The service's last ticket for the order; null when none. */
    static synchronized Ticket ticketOf(String service, String orderId) {
        Ticket found = null;
        for (Ticket ticket : TICKETS.values()) {
            if (ticket.service.equals(service) && ticket.orderId.equals(orderId)) {
                found = ticket;
            }
        }
        return found;
    }

    public static synchronized void reset() {
        answer = Answer.CANCEL;
        last = null;
        TICKETS.clear();
    }
}
