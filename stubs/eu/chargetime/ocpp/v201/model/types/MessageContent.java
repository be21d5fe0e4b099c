/* Stand-in for the OCPP 2.0.1 model of eu.chargetime.ocpp (module ocpp-v2, not served): called members only. */
package eu.chargetime.ocpp.v201.model.types;

/** The text of a display message, with its format and language. */
public class MessageContent {
  private MessageFormatEnum format;
  private String language;
  private String content;

  public MessageContent(MessageFormatEnum format, String content) {
    this.format = format;
    this.content = content;
  }

  public MessageFormatEnum getFormat() {
    return format;
  }

  public void setFormat(MessageFormatEnum format) {
    this.format = format;
  }

  public String getLanguage() {
    return language;
  }

  public void setLanguage(String language) {
    this.language = language;
  }

  public MessageContent withLanguage(String language) {
    this.language = language;
    return this;
  }

  public String getContent() {
    return content;
  }

  public void setContent(String content) {
    this.content = content;
  }
}
