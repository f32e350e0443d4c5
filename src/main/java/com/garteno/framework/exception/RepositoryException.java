package com.garteno.framework.exception;

/**
 * A response the server marked as failed: its status and message.
 */
public class RepositoryException extends RuntimeException {
    private final String status;

    public RepositoryException(String status, String message) {
        super(message);
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
