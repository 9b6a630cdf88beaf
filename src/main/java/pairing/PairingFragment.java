package pairing;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.roku.remote.R;

/**
 * Fragment for entering a pairing code.
 *
 * <p>Provides a text input field, a button to submit it and a button to cancel. The input data
 * is sent to the activity via {@link PairingListener} interface.
 */
public class PairingFragment extends DialogFragment {

  private Button confirmButton;
  private Button cancelButton;
  private View rootView;
  private EditText codeInput;
  private PairingListener listener;
  private boolean pairingConfirmed;

  /** Creates the view with the code input and its buttons. */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_pairing, container, false);
    codeInput = rootView.findViewById(R.id.pairing_code_input);
    cancelButton = rootView.findViewById(R.id.pairing_cancel_button);
    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        hideKeyboard();
        // Cancel leaves pairingConfirmed false, so a later pause calls onPairingCancelled again.
        listener.onPairingCancelled();
      }
    });
    confirmButton = rootView.findViewById(R.id.pairing_confirm_button);
    confirmButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Set before notifying the listener so that the next pause, through finishPairing, reports
        // no cancellation.
        pairingConfirmed = true;
        hideKeyboard();
        // Disabling the button and input blocks a second submission of the same code.
        confirmButton.setEnabled(false);
        codeInput.setEnabled(false);
        listener.onCodeSubmitted(codeInput.getText().toString());
      }
    });
    return rootView;
  }

  /** Resets the input and shows the keyboard when the fragment is resumed. */
  @Override
  public void onResume() {
    super.onResume();
    // Reset on every resume, so pausing without a submit reports onPairingCancelled.
    pairingConfirmed = false;
    codeInput.setText("");
    showKeyboard();
  }

  /** Cancels an unconfirmed pairing when the fragment is paused. */
  @Override
  public void onPause() {
    super.onPause();
    finishPairing();
  }

  /** Keeps the attached activity as the pairing listener. */
  @Override
  public void onAttach(Activity activity) {
    super.onAttach(activity);
    // The activity must implement PairingListener; the click handlers and finishPairing call it
    // without a null check.
    if (!(activity instanceof PairingListener)) {
      throw new ClassCastException(
          activity.toString() + " must implement OnPairingListener");
    }
    listener = (PairingListener) activity;
  }

  private void finishPairing() {
    if (!pairingConfirmed) {
      listener.onPairingCancelled();
    }
    hideKeyboard();
  }

  private void showKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity().
        getSystemService(Context.INPUT_METHOD_SERVICE);
    // Focus comes first because showSoftInput acts on the view holding input focus.
    codeInput.requestFocus();
    // Puts the cursor at the end; after onResume clears the text, that is position 0.
    codeInput.setSelection(codeInput.getText().length());
    imm.showSoftInput(codeInput, 0);
  }

  private void hideKeyboard() {
    InputMethodManager imm = (InputMethodManager) getActivity().
        getSystemService(Context.INPUT_METHOD_SERVICE);
    imm.hideSoftInputFromWindow(codeInput.getWindowToken(), 0);
  }

  public interface PairingListener {

    void onCodeSubmitted(String enteredCode);
    void onPairingCancelled();
  }
}
