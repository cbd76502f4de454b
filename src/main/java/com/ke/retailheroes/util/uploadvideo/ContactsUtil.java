/*
 * Runs contact searches for a ChipsInput field and fills its suggestion list with the results.
 * Each non-empty search text sends a GET_TARGETS request through NetworkFragment. The parsing
 * model is stamped with the search text and the current time, and a shared static timestamp drops
 * responses older than the last one shown. Results are filtered by type and turned into ChipsModel
 * entries. An extra entry titled with the localized all string is appended when that string starts
 * with the search text. An empty search text hides the suggestions instead.
 */
package com.ke.retailheroes.util.uploadvideo;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import com.ke.retailheroes.R;
import com.ke.retailheroes.appdelegate.Application;
import com.ke.retailheroes.io.Operation;
import com.ke.retailheroes.io.request.JsonOpCallback;
import com.ke.retailheroes.io.request.NetworkFragment;
import com.ke.retailheroes.io.request.OperationResult;
import com.ke.retailheroes.model.ChipsModel;
import com.ke.retailheroes.model.Contact;
import com.wesay.materialchips.ChipsInput;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class ContactsUtil {
	/**
	 * Stamp of the newest search whose response was shown; shared by every call and written only
	 * in the response callback.
	 */
	static private long lastSearchTimeMs;

	public static void updateQuickContactList(final AppCompatActivity context, final ChipsInput chipsInput, CharSequence searchName) {
		// Passes an empty filter array, so no contact type is removed.
		updateQuickContactList(context, chipsInput, searchName, new int[]{});
	}

	/**
	 * filterOutTypes holds typeId values to drop from the results. searchName must be non-null,
	 * since its length is read.
	 */
	public static synchronized void updateQuickContactList(final AppCompatActivity context, final ChipsInput chipsInput, final CharSequence searchName, final int[] filterOutTypes) {
		CharSequence filter = searchName;

		Hashtable<String, Object> params = new Hashtable<>();
		params.put("searchtext", filter);
		params.put("companyId", Application.getInstance().getLoggedUser().getCompanyId());

		if (filter.length() > 0) {
			NetworkFragment.getInstance(context.getSupportFragmentManager()).doNetworkOperation(Operation.GET_TARGETS, params, new JsonOpCallback<Contact.TargetList>() {
				@Override
				public Contact.TargetList getParsingModel() {
					Contact.TargetList parsingModel = new Contact.TargetList();
					parsingModel.searchText = searchName.toString();
					// This stamp is what processSuccessfulResponse compares against
					// lastSearchTimeMs.
					parsingModel.searchTimeMs = System.currentTimeMillis();
					return parsingModel;
				}

				@Override
				public void processSuccessfulResponse(OperationResult<Contact.TargetList> operation) {
					// Ignore responses to searches older than the last one shown
					if (operation.mResultValue.searchTimeMs < lastSearchTimeMs) {
						return;
					}
					// Equal stamps pass the check above, so a response with the same stamp as the
					// last shown one is still applied.
					lastSearchTimeMs = operation.mResultValue.searchTimeMs;

					List<Contact> contacts = new ArrayList<>();
					// A contact is kept only if its typeId matches no entry in filterOutTypes;
					// typeId 3 with filter {3, 5} is dropped.
					for (Contact contact : operation.mResultValue.targets) {
						boolean remove = false;
						for (int filterType : filterOutTypes) {
							if (filterType == contact.typeId) {
								remove = true;
								break;
							}
						}

						if (!remove) {
							contacts.add(contact);
						}
					}

					List<ChipsModel> recipients = new ArrayList<>();
					recipients.clear();
					setContacts(context, contacts, searchName, recipients);
					chipsInput.updateFilterableList(recipients);
				}
			});
		}
		else {
			// Empty search text sends no request and hides the suggestion list.
			chipsInput.fadeOut();
		}
	}

	private static void setContacts(Context context, List<Contact> contacts, CharSequence searchName, List<ChipsModel> recipients) {
		if (contacts.size() != 0) {
			for (Contact contact : contacts) {
				recipients.add(new ChipsModel(contact.userId, null, contact.fullName, contact.type));
			}
		}

		String all = context.getResources().getString(R.string.all);
		// Case-insensitive prefix match: if all reads All, search text al adds the entry, alx does
		// not. The entry uses id 0 and an empty type.
		if (all.toUpperCase().startsWith(searchName.toString().toUpperCase())) {
			recipients.add(new ChipsModel(0L, null, all, ""));
		}
	}
}
