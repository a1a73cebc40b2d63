/*
 * Sends mail through the sendMail endpoint and reads what arrived from a GreenMail SMTP server on
 * a dynamic port. The port reaches the application through spring.mail.port, and because one
 * server serves every test, each test uses a unique recipient and reads only messages for it. The
 * endpoint answers with plain text whose wording differs for plain mail, mail with an attachment
 * and failure, and the tests compare it exactly.
 */
package com.garnelix.hs_auth;

import static org.assertj.core.api.Assertions.assertThat;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;

import com.icegreen.greenmail.junit5.GreenMailExtension;
import com.icegreen.greenmail.util.GreenMailUtil;
import com.icegreen.greenmail.util.ServerSetupTest;

import jakarta.mail.Multipart;
import jakarta.mail.internet.MimeMessage;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.RegisterExtension;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.http.MediaType;
import org.springframework.test.context.DynamicPropertyRegistry;
import org.springframework.test.context.DynamicPropertySource;

/** garnelix/api/hsauth/sendMail against a GreenMail SMTP server on a free port. */
class SendMailTest extends ApiTestSupport {

	/**
	 * withPerMethodLifecycle(false) keeps one server for all tests in the class, so received
	 * messages accumulate across tests.
	 */
	@RegisterExtension
	static GreenMailExtension greenMail = new GreenMailExtension(ServerSetupTest.SMTP.dynamicPort())
			.withPerMethodLifecycle(false);

	@DynamicPropertySource
	static void smtp(DynamicPropertyRegistry registry) {
		// Given as a supplier, so the port is read from the server when the context resolves the
		// property rather than when it is registered.
		registry.add("spring.mail.port", () -> greenMail.getSmtp().getPort());
	}

	private String sendMail(Map<String, String> details) throws Exception {
		return mvc.perform(post("/garnelix/api/hsauth/sendMail").contentType(MediaType.APPLICATION_JSON)
				.content(mapper.writeValueAsString(details))).andReturn().getResponse().getContentAsString();
	}

	@Test
	void plainMailArrives() throws Exception {
		String to = unique() + "@example.com";
		assertThat(sendMail(Map.of("recipient", to, "subject", "Hello", "msgBody", "Plain body")))
				.isEqualTo("Mail Sent Successfully...");
		MimeMessage[] got = greenMail.getReceivedMessagesForDomain(to);
		assertThat(got).hasSize(1);
		assertThat(got[0].getSubject()).isEqualTo("Hello");
		assertThat(GreenMailUtil.getBody(got[0]).trim()).isEqualTo("Plain body");
		assertThat(GreenMailUtil.getAddressList(got[0].getFrom())).isEqualTo("noreply@garnelix.local");
	}

	@Test
	void mailWithAttachmentArrivesWithTheFile(@TempDir Path dir) throws Exception {
		// The attachment is named by a file path that the application opens itself; MockMvc runs
		// the application in this JVM, so the temporary file is visible to it.
		Path file = Files.writeString(dir.resolve("report.txt"), "report line 1");
		String to = unique() + "@example.com";
		assertThat(sendMail(Map.of("recipient", to, "subject", "With file", "msgBody", "See attached", "attachment",
				file.toString()))).isEqualTo("Mail sent Successfully");
		MimeMessage[] got = greenMail.getReceivedMessagesForDomain(to);
		assertThat(got).hasSize(1);
		// The message is multipart: part 0 holds the body text and part 1 the file, which keeps
		// its file name.
		Multipart parts = (Multipart) got[0].getContent();
		assertThat(parts.getCount()).isEqualTo(2);
		assertThat(parts.getBodyPart(1).getFileName()).isEqualTo("report.txt");
		assertThat(GreenMailUtil.getBody(parts.getBodyPart(1)).trim()).isEqualTo("report line 1");
	}

	@Test
	void missingAttachmentGivesTheFailureText() throws Exception {
		String to = unique() + "@example.com";
		// A path to a missing file gives the failure text, and no message reaches the recipient.
		assertThat(sendMail(Map.of("recipient", to, "subject", "Missing", "msgBody", "x", "attachment",
				"/no/such/file.txt"))).isEqualTo("Error while sending mail!!!");
		assertThat(greenMail.getReceivedMessagesForDomain(to)).isEmpty();
	}
}
