package com.platform.drm.em;

import java.util.Date;
import java.util.Properties;

import javax.mail.Message;
import javax.mail.MessagingException;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

/**
 * Sends the mail of an event notification through an SMTP server.
 */
public class MailMan
{
  private MailMan() {}

  /**
   * Sends one plain text mail. The session also takes the JVM's mail.smtp.* properties, so a
   * port other than 25 can be set there.
   * @param destination one address or several, separated by commas
   * @exception MessagingException an address is wrong or the server refused the mail
   */
  public static void send(String subject, String text, String destination, String sender,
                          String smtpServer) throws MessagingException
  {
    Properties props = new Properties(System.getProperties());
    props.setProperty("mail.smtp.host", smtpServer);
    Session session = Session.getInstance(props);

    MimeMessage message = new MimeMessage(session);
    message.setFrom(new InternetAddress(sender));
    message.setRecipients(Message.RecipientType.TO, InternetAddress.parse(destination));
    message.setSubject(subject);
    message.setText(text);
    message.setSentDate(new Date());
    Transport.send(message);
  }
}
