/*
 * Builds a request whose EventPayload carries a profile name, option and value, plus an optional
 * AttributeRequest builder. create() exposes only addProfileName. After that, the full builder
 * allows the option, value and profile setters in any order before build().
 */
package app.chat.request;

import app.chat.request.model.EventPayload;
import com.ixnotec.chat.network.BaseRequest;

/**
 * Request carrying a profile payload.
 *
 * @see EventPayload
 */
public class ProfileRequest extends BaseRequest {

    EventPayload payload;

    AttributeRequest.AttributeRequestBuilder profile;

    private ProfileRequest(ProfileRequestBuilder builder) {
        this.payload = builder.payload;
        this.profile = builder.profile;
    }

    public static ProfileStep create() {

        return new ProfileRequestBuilder();
    }

    public EventPayload getPayload() {
        return payload;
    }

    public AttributeRequest.AttributeRequestBuilder getProfile() {
        return profile;
    }

    public static class ProfileRequestBuilder implements ProfileStep {

        private EventPayload payload;

        AttributeRequest.AttributeRequestBuilder profile;

        private ProfileRequestBuilder() {
            // Only the payload is created up front. profile stays null unless setProfile is
            // called, in which case the built request carries null for it.
            payload = new EventPayload();
        }

        @Override
        public ProfileRequestBuilder addProfileName(String name) {

            payload.setProfileName(name);

            return this;
        }

        public ProfileRequestBuilder setProfileOption(String option) {

            payload.setProfileOption(option);

            return this;
        }

        public ProfileRequestBuilder setProfileValue(String value) {

            payload.setProfileValue(value);

            return this;
        }

        public ProfileRequestBuilder setProfile(AttributeRequest.AttributeRequestBuilder profile) {
            // The builder is stored by reference and not built, so calls made on it afterwards
            // still show through getProfile.
            this.profile = profile;

            return this;
        }

        public ProfileRequest build() {

            return new ProfileRequest(this);
        }
    }

    public interface ProfileStep {

        ProfileRequestBuilder addProfileName(String name);
    }
}
