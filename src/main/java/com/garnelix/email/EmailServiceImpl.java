/*
 * Builds either a plain text message or a multipart MIME message with one file attached, always
 * from the sender address, and hands it to JavaMailSender. Both methods catch every exception, log
 * it with its stack trace and return a status string instead, so callers such as the sendMail
 * endpoint learn the outcome only from the text. The two success strings differ in wording and
 * case.
 */
package com.garnelix.email;

import jakarta.mail.internet.MimeMessage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.core.io.FileSystemResource;
import org.springframework.mail.SimpleMailMessage;
import org.springframework.mail.javamail.JavaMailSender;
import org.springframework.mail.javamail.MimeMessageHelper;
import org.springframework.stereotype.Service;

/**
 * Sends mail through the SMTP server of the spring.mail settings, from the address in mail.sender.
 */
@Service
public class EmailServiceImpl implements EmailService {

	private static final Logger log = LoggerFactory.getLogger(EmailServiceImpl.class);

	@Autowired
	private JavaMailSender javaMailSender;

	@Value("${mail.sender}")
	private String sender;

	@Override
	public String sendSimpleMail(EmailDetails details) {
		try {
			SimpleMailMessage mailMessage = new SimpleMailMessage();
			mailMessage.setFrom(sender);
			mailMessage.setTo(details.getRecipient());
			mailMessage.setSubject(details.getSubject());
			mailMessage.setText(details.getMsgBody());
			javaMailSender.send(mailMessage);
			return "Mail Sent Successfully...";
		} catch (Exception e) {
			log.error("EmailServiceImpl.sendSimpleMail failed", e);
			return "Error while Sending Mail";
		}
	}

	@Override
	public String sendMailWithAttachment(EmailDetails details) {
		try {
			MimeMessage mimeMessage = javaMailSender.createMimeMessage();
			// The true flag makes the message multipart, which addAttachment needs; without it the
			// helper refuses to attach.
			MimeMessageHelper helper = new MimeMessageHelper(mimeMessage, true);
			helper.setFrom(sender);
			helper.setTo(details.getRecipient());
			helper.setSubject(details.getSubject());
			helper.setText(details.getMsgBody());
			FileSystemResource file = new FileSystemResource(details.getAttachment());
			// The attachment takes the last path segment as its name, e.g. /tmp/report.pdf becomes
			// report.pdf; a path that cannot be read makes the send fail and returns the error
			// string.
			helper.addAttachment(file.getFilename(), file);
			javaMailSender.send(mimeMessage);
			return "Mail sent Successfully";
		} catch (Exception e) {
			log.error("EmailServiceImpl.sendMailWithAttachment failed", e);
			return "Error while sending mail!!!";
		}
	}
}
