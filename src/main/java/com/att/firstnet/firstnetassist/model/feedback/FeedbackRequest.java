/*
 * Holds the seven text fields of a user feedback submission, set together through the constructor
 * and readable or replaceable one by one afterward. An instance is the @Body of the sendFeedback
 * call in ApiInterface. The String converter does not handle this type, so Gson turns it into
 * JSON, and with default naming each field name becomes its JSON key as written, for example
 * contactEmailID.
 */
package com.att.firstnet.firstnetassist.model.feedback;

public class FeedbackRequest {

    private String topic;
    private String subject;
    private String details;
    private String operatingSystem;
    private String contactEmailID;
    private String phoneNumber;
    private String recommendedFirstnet;

    /**
     * Stores the arguments in declared order with no checks, so null or empty values reach the
     * JSON body unchanged. All seven parameters are Strings, so the compiler cannot catch two
     * swapped arguments.
     */
    public FeedbackRequest(String topic, String subject,String details, String operatingSystem,String contactEmailID,String phoneNumber,String recommendedFirstnet) {
        this.topic = topic;
        this.subject = subject;
        this.details = details;
        this.operatingSystem = operatingSystem;
        this.contactEmailID = contactEmailID;
        this.phoneNumber = phoneNumber;
        this.recommendedFirstnet = recommendedFirstnet;
    }

    public String getContactEmailID() {
        return contactEmailID;
    }

    public String getDetails() {
        return details;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public String getRecommendedFirstnet() {
        return recommendedFirstnet;
    }

    public String getSubject() {
        return subject;
    }

    public String getTopic() {
        return topic;
    }

    public void setContactEmailID(String contactEmailID) {
        this.contactEmailID = contactEmailID;
    }

    public void setDetails(String details) {
        this.details = details;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public void setRecommendedFirstnet(String recommendedFirstnet) {
        this.recommendedFirstnet = recommendedFirstnet;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }


    public void setTopic(String topic) {
        this.topic = topic;
    }
}
