// Stand-in for nhb-messaging's RabbitMQConnection (not served by any registry): one broker
// connection from com.rabbitmq:amqp-client that hands out channels.
package com.nhb.messaging.rabbit.connection;

import com.rabbitmq.client.Channel;
import com.rabbitmq.client.Connection;

import java.io.IOException;
import java.io.UncheckedIOException;

public class RabbitMQConnection {

	private final Connection connection;

	public RabbitMQConnection(Connection connection) {
		this.connection = connection;
	}

	public Channel createChannel() {
		try {
			return this.connection.createChannel();
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	public void close() throws IOException {
		this.connection.close();
	}
}
