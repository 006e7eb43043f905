// Stand-in for nhb-messaging's RabbitMQConnectionPool (not served by any registry): connects to the
// first endpoint that answers, with the credential when one is set, and shares that connection.
package com.nhb.messaging.rabbit.connection;

import com.nhb.common.vo.HostAndPort;
import com.nhb.common.vo.UserNameAndPassword;
import com.rabbitmq.client.Address;
import com.rabbitmq.client.ConnectionFactory;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

public class RabbitMQConnectionPool {

	private final List<Address> endpoints = new ArrayList<>();
	@Setter
	private UserNameAndPassword credential;
	private RabbitMQConnection connection;

	public void addEndpoints(HostAndPort endpoint) {
		this.endpoints.add(new Address(endpoint.getHost(), endpoint.getPort()));
	}

	public void init() {
		ConnectionFactory factory = new ConnectionFactory();
		if (this.credential != null) {
			factory.setUsername(this.credential.getUserName());
			factory.setPassword(this.credential.getPassword());
		}
		try {
			this.connection = new RabbitMQConnection(factory.newConnection(this.endpoints));
		} catch (Exception e) {
			throw new IllegalStateException("cannot connect to " + this.endpoints, e);
		}
	}

	public RabbitMQConnection getConnection() {
		return this.connection;
	}

	public void close() throws IOException {
		this.connection.close();
	}
}
