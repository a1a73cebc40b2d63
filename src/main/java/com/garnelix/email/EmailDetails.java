/*
 * Data holder for one outgoing mail: recipient, body, subject and an optional attachment, with
 * Lombok accessors and constructors.
 */
package com.garnelix.email;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@AllArgsConstructor
@NoArgsConstructor
public class EmailDetails {
    
    private String recipient;
    private String msgBody;
    private String subject;
    
    // optionally include one attachment in your message.
    private String attachment;
}
