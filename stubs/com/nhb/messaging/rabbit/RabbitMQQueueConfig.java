// Stand-in for nhb-messaging's RabbitMQQueueConfig (not served by any registry): where a producer
// publishes or a consumer listens.
package com.nhb.messaging.rabbit;

import com.nhb.messaging.MessagingModel;

import lombok.Data;

@Data
public class RabbitMQQueueConfig {

	private String queueName;
	private boolean autoAck;
	private boolean autoDelete;
	private String exchangeName;
	private String exchangeType;
	private MessagingModel type;
}
