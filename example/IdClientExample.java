// Example: registers a user with the ID service, logs in asking for a token, reads the user back
// and verifies the token, printing each response. Start the ID service first (see README.md).
import com.lanrelor.id.IdClient;
import com.lanrelor.id.TokenVerifier;
import com.lanrelor.id.message.MessageRsp;
import com.lanrelor.id.message.impl.GetUserReq;
import com.lanrelor.id.message.impl.LoginMessageReq;
import com.lanrelor.id.message.impl.RegisterMessageReq;
import com.lanrelor.id.message.impl.rsp.BaseUserMessageRsp;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;
import java.util.concurrent.TimeUnit;

public class IdClientExample {

	public static void main(String[] args) throws Exception {
		Properties properties = new Properties();
		try (Reader reader = Files.newBufferedReader(Path.of(args.length > 0 ? args[0] : "id.properties"))) {
			properties.load(reader);
		}
		IdClient client = new IdClient(properties);
		// The current time in milliseconds modulo 100000 gives up to five digits, so repeated runs
		// rarely reuse a name. A time ending in 12345 gives alice12345, and one ending in 00042
		// gives alice42 because the leading zeros drop out.
		String username = "alice" + System.currentTimeMillis() % 100000;

		RegisterMessageReq register = new RegisterMessageReq();
		register.setUsername(username);
		// substring(5) skips the five letters of "alice" and keeps only the number, so alice12345
		// gets the nickname "Alice 12345".
		register.setNickname("Alice " + username.substring(5));
		register.setPassword("secret123");
		register.setBundleName("com.example.game");
		register.setStatisticId("stat-1");
		register.setClientId("client-1");
		register.verify();
		// Each send is followed by get(10, SECONDS), which blocks for up to ten seconds waiting
		// for the response before printing it.
		System.out.println("register: " + client.send(register).get(10, TimeUnit.SECONDS));

		LoginMessageReq login = new LoginMessageReq();
		login.setUsername(username);
		login.setPassword("secret123");
		login.setBundleName("com.example.game");
		login.setGetToken(true);
		login.verify();
		// The cast requires the login response to be a BaseUserMessageRsp. setGetToken(true) is
		// what makes a token available to the verifier below.
		BaseUserMessageRsp loggedIn = (BaseUserMessageRsp) client.send(login).get(10, TimeUnit.SECONDS);
		System.out.println("login: " + loggedIn);

		GetUserReq get = new GetUserReq();
		// The id is taken from the login response, so this step depends on the login having
		// returned a user.
		get.setUserId(loggedIn.getUser().getUserId());
		MessageRsp user = client.send(get).get(10, TimeUnit.SECONDS);
		System.out.println("get user: " + user);

		// The third argument is ten minutes in milliseconds, which is 600000.
		TokenVerifier verifier = new TokenVerifier(client, 1000, TimeUnit.MINUTES.toMillis(10));
		System.out.println("verified token: " + verifier.verify(loggedIn.getToken()).get(10, TimeUnit.SECONDS));

		// The client is closed only after every blocking get above has returned.
		client.close();
	}
}
