// Stand-in for nhb-messaging's RabbitMQRPCProducer (not served by any registry), on amqp-client.
// Publishes to the configured queue with a reply-to queue and a correlation id, and completes each
// future with the decoded reply, or with null and the cause when publishing or decoding fails.
package com.nhb.messaging.rabbit.producer;

import com.nhb.common.BaseLoggable;
import com.nhb.common.async.BaseRPCFuture;
import com.nhb.common.async.RPCFuture;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.msgpkg.PuElementTemplate;
import com.nhb.messaging.rabbit.RabbitMQQueueConfig;
import com.nhb.messaging.rabbit.connection.RabbitMQConnection;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Channel;
import com.rabbitmq.client.DefaultConsumer;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.TimeoutException;

public class RabbitMQRPCProducer extends BaseLoggable {

	private final RabbitMQConnection connection;
	private final RabbitMQQueueConfig queueConfig;
	private final Map<String, BaseRPCFuture<PuElement>> pending = new ConcurrentHashMap<>();
	private Channel channel;
	private String replyQueue;

	public RabbitMQRPCProducer(RabbitMQConnection connection, RabbitMQQueueConfig queueConfig) {
		this.connection = connection;
		this.queueConfig = queueConfig;
	}

	public RabbitMQRPCProducer(RabbitMQConnectionPool connectionPool, RabbitMQQueueConfig queueConfig) {
		this(connectionPool.getConnection(), queueConfig);
	}

	public void start() {
		this.channel = this.connection.createChannel();
		try {
			this.replyQueue = this.channel.queueDeclare().getQueue();
			this.channel.basicConsume(this.replyQueue, true, new DefaultConsumer(this.channel) {
				@Override
				public void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties,
						byte[] body) {
					BaseRPCFuture<PuElement> future = pending.remove(String.valueOf(properties.getCorrelationId()));
					if (future == null) {
						getLogger().warn("reply without a waiting request: {}", properties.getCorrelationId());
						return;
					}
					try {
						future.setAndDone(PuElementTemplate.getInstance().read(body));
					} catch (IOException e) {
						future.setFailedAndDone(e);
					}
				}
			});
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public RPCFuture<PuElement> publish(PuElement data) {
		BaseRPCFuture<PuElement> future = new BaseRPCFuture<>();
		String correlationId = UUID.randomUUID().toString();
		this.pending.put(correlationId, future);
		AMQP.BasicProperties properties = new AMQP.BasicProperties.Builder().correlationId(correlationId)
				.replyTo(this.replyQueue).build();
		try {
			synchronized (this.channel) {
				this.channel.basicPublish("", this.queueConfig.getQueueName(), properties,
						PuElementTemplate.getInstance().write(data));
			}
		} catch (IOException e) {
			this.pending.remove(correlationId);
			future.setFailedAndDone(e);
		}
		return future;
	}

	public void close() throws IOException, TimeoutException {
		if (this.channel != null && this.channel.isOpen()) {
			this.channel.close();
		}
	}
}
