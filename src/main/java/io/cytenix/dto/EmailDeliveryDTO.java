/*
 * Bundles one email send: a template, a sender, a recipient list and a map of string pairs. Each
 * setter stores the reference it is given and each getter returns it, with no copies or checks.
 */
package io.cytenix.dto;

import java.util.List;
import java.util.Map;

public class EmailDeliveryDTO {

    private EmailTemplateDTO template;
    private EmailParticipantDTO sender;
    private List<EmailParticipantDTO> recipients;
    private Map<String, String> data;

    /**
     * Starts with all four fields null, so getRecipients and getData return null until set rather
     * than empty collections.
     */
    public EmailDeliveryDTO() {
    }

    public EmailTemplateDTO getTemplate() {
        return template;
    }

    public EmailParticipantDTO getSender() {
        return sender;
    }

    public List<EmailParticipantDTO> getRecipients() {
        return recipients;
    }

    public Map<String, String> getData() { return data; }

    public void setTemplate(EmailTemplateDTO template) {
        this.template = template;
    }

    public void setSender(EmailParticipantDTO sender) {
        this.sender = sender;
    }

    public void setRecipients(List<EmailParticipantDTO> recipients) {
        this.recipients = recipients;
    }

    public void setData(Map<String, String> data) {
        this.data = data;
    }
}
