/*
 * Wraps a RabbitMQ RPC producer that sends serialized ID messages to one queue and returns futures
 * that decode the replies. It also runs up to two optional fanout subscribers for pushed
 * notifications. Either constructor builds the producer and starts any enabled notification
 * consumer at once, while the producer itself is started by the first send. Each delivered
 * notification is decoded into a MessageRsp and handed to every registered callback of its kind,
 * each as a separate task on a shared executor that is created on first use unless one was
 * supplied. close releases what the client created itself.
 */
package com.lanrelor.id;

import com.lanrelor.id.message.AbstractMessage;
import com.lanrelor.id.message.Message;
import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.MessageRspHelper;
import com.lanrelor.id.message.MessageTypeNotFoundException;
import com.google.common.base.Strings;
import com.nhb.common.BaseLoggable;
import com.nhb.common.async.Callback;
import com.nhb.common.data.PuElement;
import com.nhb.common.data.msgpkg.PuElementTemplate;
import com.nhb.common.vo.HostAndPort;
import com.nhb.common.vo.UserNameAndPassword;
import com.nhb.messaging.MessagingModel;
import com.nhb.messaging.rabbit.RabbitMQConsumer;
import com.nhb.messaging.rabbit.RabbitMQQueueConfig;
import com.nhb.messaging.rabbit.connection.RabbitMQConnection;
import com.nhb.messaging.rabbit.connection.RabbitMQConnectionPool;
import com.nhb.messaging.rabbit.producer.RabbitMQRPCProducer;
import com.rabbitmq.client.AMQP;
import com.rabbitmq.client.Envelope;

import java.io.IOException;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class IdClient extends BaseLoggable implements AutoCloseable {

    public static final String ID_RABBITMQ_INFO_UPDATED_QUEUE_NAME = "id.rabbitmq.infoUpdated.queueName";
    public static final String ENPOINT_KEY = "id.rabbitmq.servers";
    public static final String USER_KEY = "id.rabbitmq.username";
    public static final String PASSWORD_KEY = "id.rabbitmq.password";
    public static final String QUEUE_NAME_KEY = "id.rabbitmq.queueName";
    public static final String NOTIFICATION_ENABLED_KEY = "id.rabbitmq.notification.enabled";
    public static final String NOTIFICATION_EXCHANGE_NAME_KEY = "id.rabbitmq.notification.exchangeName";
    public static final String INFO_UPDATED_NOTIFICATION_ENABLE_KEY = "id.rabbitmq.infoUpdated.enable";
    public static final String INFO_UPDATED_EXCHANGE_NAME_KEY = "id.rabbitmq.infoUpdated.exchangeName";

    /**
     * Set once the producer has started; send checks it before and inside the lock so the start
     * runs once.
     */
    private final AtomicBoolean started = new AtomicBoolean(false);
    private final RabbitMQRPCProducer producer;
    /**
     * Executor for notification callbacks, either supplied through the setter or the lazily
     * created default; the default is also kept in defaultNotificationProcessingExecutor so close
     * shuts down only an executor this class made.
     */
    private ExecutorService notificationProcessingExecutor = null;
    private ExecutorService defaultNotificationProcessingExecutor = null;
    /**
     * Set only by the Properties constructor, so close closes the pool only when this client built
     * it.
     */
    private RabbitMQConnectionPool connectionPool = null;
    /**
     * Guard flags so each kind of notification consumer is created at most once per client.
     */
    private final AtomicBoolean notificationConsumerSet = new AtomicBoolean(false);
    private final AtomicBoolean infoUpdatedNotificationConsumerSet = new AtomicBoolean(false);
    private RabbitMQConsumer notificationConsumer;
    private RabbitMQConsumer infoUpdatedNotificationConsumer;

    /**
     * Uses a caller-owned connection and leaves connectionPool null; the queue name from idConfig
     * is the RPC target, and any enabled notification consumer is started before the constructor
     * returns.
     */
    public IdClient(RabbitMQConnection rabbitMQConnection, IdConfig idConfig) {
        RabbitMQQueueConfig queueConfig = new RabbitMQQueueConfig();
        queueConfig.setQueueName(idConfig.getQueueName());

        this.producer = new RabbitMQRPCProducer(rabbitMQConnection, queueConfig);
        if (idConfig.isEnableNotification()) {
            this.initNotificationConsumer(idConfig.getNotificationExchangeName(), rabbitMQConnection);
        }
        if (idConfig.isEnableInfoNotification()) {
            this.initInfoUpdatedNotificationConsumer(idConfig.getInfoNotificationTaskQueueName(), idConfig.getInfoNotificationQueueName(), rabbitMQConnection);
        }
    }

    /**
     * Builds and owns its own connection pool from properties. The endpoint key is required: a
     * missing value makes endpoint null, and split then throws NullPointerException. Each
     * notification consumer takes its own connection from the pool.
     */
    public IdClient(Properties properties) {
        this.getLogger().info("[IDClient] Start init");

        this.getLogger().info("[IDClient] create connection pool");
        RabbitMQConnectionPool connectionPool = new RabbitMQConnectionPool();

        String endpoint = properties.getProperty(IdClient.ENPOINT_KEY);
        // Endpoints are comma separated and empty entries are skipped, so "h1:5672,,h2:5672" adds
        // two endpoints.
        for (String str : endpoint.split(",")) {
            if (str.trim().length() > 0) {
                connectionPool.addEndpoints(HostAndPort.fromString(str));
            }
        }

        // Credentials are set only when both the user key and the password key are present;
        // otherwise none are set on the pool.
        if (properties.containsKey(USER_KEY) && properties.containsKey(PASSWORD_KEY)) {
            UserNameAndPassword credential = new UserNameAndPassword();
            credential.setUserName(properties.getProperty(USER_KEY));
            credential.setPassword(properties.getProperty(PASSWORD_KEY));
            connectionPool.setCredential(credential);
        }

        RabbitMQQueueConfig queueConfig = new RabbitMQQueueConfig();
        queueConfig.setQueueName(properties.getProperty(QUEUE_NAME_KEY));

        this.getLogger().info("[IDClient] Init connnection pool");
        // The pool is initialised before the producer is built on it and before getConnection is
        // called for the consumers.
        connectionPool.init();

        this.getLogger().info("[IDClient] Create rpc producer from connection pool");
        this.producer = new RabbitMQRPCProducer(connectionPool, queueConfig);
        this.connectionPool = connectionPool;
        this.getLogger().info("[IDClient] producer created successfully");

        // Boolean.valueOf treats anything but a case-insensitive "true" as false, including a
        // missing key. With notifications on, a missing exchange name reaches
        // initNotificationConsumer as null and throws NullPointerException.
        if (Boolean.valueOf(properties.getProperty(NOTIFICATION_ENABLED_KEY, "false"))) {
            this.initNotificationConsumer(properties.getProperty(NOTIFICATION_EXCHANGE_NAME_KEY, null), connectionPool.getConnection());
        }

        if (Boolean.valueOf(properties.getProperty(INFO_UPDATED_NOTIFICATION_ENABLE_KEY, "false"))) {
            this.initInfoUpdatedNotificationConsumer(properties.getProperty(INFO_UPDATED_EXCHANGE_NAME_KEY), 
                    properties.getProperty(ID_RABBITMQ_INFO_UPDATED_QUEUE_NAME, null), connectionPool.getConnection());
        }
    }

    /**
     * Starts a fanout PUB_SUB subscriber with auto-ack on the given exchange. With a non-empty
     * queueName the queue is named and auto-deleted; otherwise no queue name is set.
     */
    private void initInfoUpdatedNotificationConsumer(String exchangeName, String queueName, RabbitMQConnection connection) {

        if (exchangeName == null || connection == null) {
            throw new NullPointerException("TaskQueue name and connection must not be null");
        }

        this.getLogger().debug("************ Initializing ID info updated notification consumer with exchange name: " + exchangeName);

        // Only the first call builds and starts the consumer; later calls log a warning with a
        // stack trace and keep the existing one.
        if (this.infoUpdatedNotificationConsumerSet.compareAndSet(false, true)) {
            RabbitMQQueueConfig queueConfig = new RabbitMQQueueConfig();
            queueConfig.setAutoAck(true);
            queueConfig.setExchangeType("fanout");
            if (!Strings.isNullOrEmpty(queueName)) {
                queueConfig.setQueueName(queueName);
                queueConfig.setAutoDelete(true);
            }
            queueConfig.setExchangeName(exchangeName);
            queueConfig.setType(MessagingModel.PUB_SUB);

            this.infoUpdatedNotificationConsumer = new RabbitMQConsumer(queueConfig, connection) {
                protected void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {
                    // With no callbacks registered the body is not decoded at all, and because
                    // deliveries are auto-acked the message gets no further handling.
                    if (!IdClient.this.infoUpdatedCallbacks.isEmpty()) {
                        MessageRsp message;
                        try {
                            // The body is read as a PuElement and then mapped to a MessageRsp; a
                            // null result is logged as undecodable rather than passed on.
                            PuElement puElement = PuElementTemplate.getInstance().read(body);
                            message = MessageRspHelper.deserialize(puElement);
                            if (message != null) {
                                this.getLogger().debug("Got ID notify message: {}", message);
                                // Each callback gets its own task with the same message object, so
                                // a slow callback does not hold up the delivery thread or the
                                // other callbacks. The copy-on-write list is iterated over a
                                // snapshot, so callbacks added meanwhile start with the next
                                // message.
                                for (Callback<MessageRsp> callback : IdClient.this.infoUpdatedCallbacks) {
                                    IdClient.this.getNotificationProcessingExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.apply(message);
                                        }
                                    });
                                }
                            } else {
                                this.getLogger().warn("Data cannot deserialized as ID message: {}", body);
                            }
                        } catch (IOException | MessageTypeNotFoundException e) {
                            this.getLogger().error("Cannot decode message as msgpack format", e);
                        } catch (Exception e) {
                            this.getLogger().error("error when consume info update: {}", body, e);
                        }
                    }
                }
            };
            this.infoUpdatedNotificationConsumer.start();
        } else {
            this.getLogger().warn("Info Updated Notification consumer has been set", new Exception());
        }

    }

    /**
     * Same pattern as the info-updated consumer, but it feeds notifyCallbacks and never sets a
     * queue name.
     */
    private void initNotificationConsumer(String exchangeName, RabbitMQConnection connection) {

        if (exchangeName == null || connection == null) {
            throw new NullPointerException("Exchange name and connection must not be null");
        }

        this.getLogger().debug("************ Initializing ID notification consumer with exchange name: " + exchangeName);

        if (this.notificationConsumerSet.compareAndSet(false, true)) {
            RabbitMQQueueConfig queueConfig = new RabbitMQQueueConfig();
            queueConfig.setAutoAck(true);
            queueConfig.setExchangeType("fanout");
            queueConfig.setExchangeName(exchangeName);
            queueConfig.setType(MessagingModel.PUB_SUB);

            this.notificationConsumer = new RabbitMQConsumer(queueConfig, connection) {
                protected void handleDelivery(String consumerTag, Envelope envelope, AMQP.BasicProperties properties, byte[] body) {

                    if (!IdClient.this.notifyCallbacks.isEmpty()) {
                        MessageRsp message;
                        try {
                            PuElement puElement = PuElementTemplate.getInstance().read(body);
                            message = MessageRspHelper.deserialize(puElement);
                            if (message != null) {
                                this.getLogger().debug("Got ID notify message: {}", message);
                                for (Callback<MessageRsp> callback : IdClient.this.notifyCallbacks) {
                                    IdClient.this.getNotificationProcessingExecutor().execute(new Runnable() {
                                        @Override
                                        public void run() {
                                            callback.apply(message);
                                        }
                                    });
                                }
                            } else {
                                this.getLogger().warn("Data cannot deserialized as ID message: {}", body);
                            }
                        } catch (IOException | MessageTypeNotFoundException e) {
                            this.getLogger().error("Cannot decode message as msgpack format", e);
                        } catch (Exception e) {
                            this.getLogger().error("error when consume notify password update: {}", body, e);
                        }
                    }
                }
            };
            this.notificationConsumer.start();
        } else {
            this.getLogger().warn("Notification consumer has been set", new Exception());
        }
    }

    /**
     * Double-checked lazy creation under the client's monitor. A supplied executor is returned as
     * is; otherwise a cached thread pool is created once, with threads named "ID Client
     * Notification Handle #1", "#2" and so on from a per-pool counter.
     */
    private ExecutorService getNotificationProcessingExecutor() {
        if (this.notificationProcessingExecutor == null) {
            synchronized (this) {
                if (this.notificationProcessingExecutor == null) {
                    AtomicInteger idSeed = new AtomicInteger(0);
                    // Assigned to both fields so close can tell the default pool from a supplied
                    // one.
                    this.notificationProcessingExecutor = this.defaultNotificationProcessingExecutor = Executors.newCachedThreadPool(new ThreadFactory() {
                        @Override
                        public Thread newThread(Runnable r) {
                            return new Thread(r, "ID Client Notification Handle #" + idSeed.incrementAndGet());
                        }
                    });
                }
            }
        }
        return this.notificationProcessingExecutor;
    }

    public boolean isStarted() {
        return this.started.get();
    }

    /**
     * The first call starts the producer, even when req is null; concurrent calls wait for it, and
     * a start that throws is tried again on the next call. A null req is logged and returns null
     * instead of a future. Publish exceptions are logged and rethrown.
     */
    public IdRpcFuture send(Message req) {
        this.getLogger().debug("sending req: {}", req);
        if (!this.started.get()) {
            synchronized (this.producer) {
                if (!this.started.get()) {
                    this.getLogger().info("producer not started, trying to start");
                    this.producer.start();
                    this.started.set(true);
                    this.getLogger().info("producer started successfully");
                }
            }
        }
        if (req == null) {
            this.getLogger().warn("Message cannot be null, ignored by default", new Exception());
            return null;
        }

        // AbstractMessage requests get autoId() before serialization, so its effect is in the
        // published payload.
        if (req instanceof AbstractMessage) {
            ((AbstractMessage) req).autoId();
        }

        try {
            // The producer's future yields a PuElement reply, which IdRpcFuture decodes to a
            // MessageRsp.
            return new IdRpcFuture(this.producer.publish(req.serialize()));
        } catch (Exception e) {
            this.getLogger().error("error when sending message: {}", req, e);
            throw e;
        }
    }

    /**
     * Copy-on-write lists let callbacks be added from any thread while delivery threads iterate
     * them.
     */
    private final List<Callback<MessageRsp>> notifyCallbacks = new CopyOnWriteArrayList<>();
    private final List<Callback<MessageRsp>> infoUpdatedCallbacks = new CopyOnWriteArrayList<>();

    /**
     * Callbacks are kept for the client's lifetime with no removal, and a callback added twice
     * runs twice for each message.
     */
    public void addNotifyCallback(Callback<MessageRsp> callback) {
        this.notifyCallbacks.add(callback);
    }

    public void addInfoUpdatedNotifyCallback(Callback<MessageRsp> callback) {
        this.infoUpdatedCallbacks.add(callback);
    }

    /**
     * Closes whichever notification consumers were created, the producer, the connection pool built
     * from properties and the executor created by default; a supplied connection or executor stays
     * open.
     */
    @Override
    public void close() throws Exception {
        // Consumers are closed before the producer, and the pool is closed last, after everything
        // built on its connections.
        if (this.notificationConsumer != null) {
            this.notificationConsumer.close();
        }

        if (this.infoUpdatedNotificationConsumer != null) {
            this.infoUpdatedNotificationConsumer.close();
        }

        this.producer.close();
        if (this.connectionPool != null) {
            this.connectionPool.close();
        }
        // Only the executor this class created is shut down; shutdown lets callback tasks already
        // queued finish.
        if (this.defaultNotificationProcessingExecutor != null) {
            this.defaultNotificationProcessingExecutor.shutdown();
        }
    }

    /**
     * Replacing the executor affects only tasks submitted afterwards. If the default pool was
     * already created, it stays the one close shuts down.
     */
    public void setNotificationProcessingExecutor(ExecutorService notificationProcessingExecutor) {
        this.notificationProcessingExecutor = notificationProcessingExecutor;
    }
}
