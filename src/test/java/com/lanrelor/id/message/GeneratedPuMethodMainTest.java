/*
 * Checks that the main methods of two message classes print four lines for each named field and
 * its getter type: one reading the field from the front of pua, one appending it to pua, one
 * reading it from puo by its name and one setting it in puo.
 */
package com.lanrelor.id.message;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.lanrelor.id.message.impl.GetUserByVerifiedPhoneReq;
import com.lanrelor.id.message.lobby.rsp.FetchUserByNicknameRsp;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;

import org.junit.jupiter.api.Test;

class GeneratedPuMethodMainTest {

	@Test
	void mainsPrintThePuMethodsOfEachField() {
		assertGenerated(printedBy(GetUserByVerifiedPhoneReq::main), Map.of("verifiedPhone", "String"));
		assertGenerated(printedBy(FetchUserByNicknameRsp::main), Map.of("found", "Boolean", "username", "String",
				"nickname", "String", "smsContent", "String"));
	}

	private static String printedBy(Consumer<String[]> main) {
		PrintStream original = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			main.accept(new String[0]);
		} finally {
			System.setOut(original);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static void assertGenerated(String text, Map<String, String> fieldTypes) {
		fieldTypes.forEach((f, type) -> {
			// Example: for found with type Boolean, the text must hold this.found =
			// pua.remove(0).getBoolean(); and pua.addFrom(this.found); and this.found =
			// puo.getBoolean("found"); and puo.set("found", this.found);.
			for (String line : List.of("this." + f + " = pua.remove(0).get" + type + "();",
					"pua.addFrom(this." + f + ");", "this." + f + " = puo.get" + type + "(\"" + f + "\");",
					"puo.set(\"" + f + "\", this." + f + ");")) {
				assertTrue(text.contains(line), () -> "missing <" + line + "> in:\n" + text);
			}
		});
	}
}
