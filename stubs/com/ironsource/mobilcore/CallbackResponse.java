// Stand-in for the offer wall SDK's callback, which no registry serves.
package com.ironsource.mobilcore;

public interface CallbackResponse {
	enum TYPE {
		CONFIRMED
	}

	void onConfirmation(TYPE value);
}
