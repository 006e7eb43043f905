// Stand-in for nhb-messaging's RabbitMQConsumer (not served by any registry), on amqp-client. Its
// queue is server-named when no name is set; of model PUB_SUB, it declares the exchange and binds
// the queue to it. Every delivery goes to handleDelivery.
package com.nhb.messaging.rabbit;

import com.nhb.common.BaseLoggable;
import com.nhb.messaging.MessagingModel;
import com.nhb.messaging.rabbit.connection.RabbitMQConnection;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.concurrent.TimeoutException;

public abstract class RabbitMQConsumer extends BaseLoggable implements AutoCloseable {

	private final RabbitMQQueueConfig queueConfig;
	private final RabbitMQConnection connection;
	private Channel channel;

	public RabbitMQConsumer(RabbitMQQueueConfig queueConfig, RabbitMQConnection connection) {
		this.queueConfig = queueConfig;
		this.connection = connection;
	}

	protected abstract void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
			byte[] body);

	public void start() {
		RabbitMQQueueConfig config = this.queueConfig;
		this.channel = this.connection.createChannel();
		try {
			String queueName = config.getQueueName() == null ? this.channel.queueDeclare().getQueue()
					: this.channel.queueDeclare(config.getQueueName(), false, false, config.isAutoDelete(), null)
							.getQueue();
			if (config.getType() == MessagingModel.PUB_SUB) {
				this.channel.exchangeDeclare(config.getExchangeName(), config.getExchangeType());
				this.channel.queueBind(queueName, config.getExchangeName(), "");
			}
			this.channel.basicConsume(queueName, config.isAutoAck(), new DefaultConsumer(this.channel) {
				@Override
				public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
						byte[] body) {
					RabbitMQConsumer.this.handleDelivery(consumerTag, envelope, properties, body);
				}
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	@Override
	public void close() throws IOException, TimeoutException {
		if (this.channel != null && this.channel.isOpen()) {
			this.channel.close();
		}
	}
}
