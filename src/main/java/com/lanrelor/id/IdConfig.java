/*
 * Holds the RPC queue name and the optional notification settings read by IdClient's
 * connection-based constructor; Lombok generates accessors, with setters only for the non-final
 * fields.
 */
package com.lanrelor.id;

import java.beans.ConstructorProperties;

import lombok.Data;
import lombok.ToString;

@Data
@ToString
public class IdConfig {
    
    private final String queueName;
    
    private boolean enableNotification = false;
    
    private String notificationExchangeName;
    
    private boolean enableInfoNotification = false;
    
    private String infoNotificationTaskQueueName;

    private String infoNotificationQueueName;
    
    @ConstructorProperties({"queueName"})
    public IdConfig(String queueName){
        this.queueName = queueName;
    }
    
}
