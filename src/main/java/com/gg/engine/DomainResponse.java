/*
 * Read-only holder for the check-domains reply: rcode, message and the domain list, and toString
 * prints all three.
 */
package com.gg.engine;

import java.util.List;

public class DomainResponse {

    private String rcode;

    private String message;

    private List<String> domains;

    public String getRcode() {
        return rcode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Returns the stored list itself, not a copy, or null if it was never set.
     */
    public List<String> getDomains() {
        return domains;
    }

    @Override
    public String toString() {
        return "DomainResponse{" +
                "rcode='" + rcode + '\'' +
                ", message='" + message + '\'' +
                ", domains=" + domains +
                '}';
    }
}
