/*
 * Sends mail described by EmailDetails, either plain or with its attachment, and returns a String
 * result.
 */
package com.garnelix.email;

public interface EmailService {
    public String sendSimpleMail(EmailDetails details);
    public String sendMailWithAttachment(EmailDetails details);
}
