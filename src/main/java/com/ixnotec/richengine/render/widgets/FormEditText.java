/*
 * An editable form field bound to a FieldControl node: a TextWatcher writes each edit back to the
 * node and, when the renderer accepts text events, dispatches it through EventDispatcher. For a
 * node of type "date", the watcher keeps a ten-slot character buffer. It normalises each typed
 * character into a slash-separated pattern with range-checked first and second pairs, then
 * rewrites the field from that buffer after every change. The enabled state comes from
 * GuideViewConfig permission checks, which are re-run when the media renderer calls onChange.
 * Losing focus and pressing Enter fire node events, and hiding the view clears its value.
 */
package com.ixnotec.richengine.render.widgets;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatEditText;
import app.event.EventDispatcher;
import com.ixnotec.chat.AppResources;
import com.ixnotec.richengine.render.events.ControlListenerHub;
import com.ixnotec.richengine.store.nodestore.controls.BaseControl;
import com.ixnotec.richengine.store.nodestore.controls.validation.ControlState;
import com.ixnotec.richengine.store.nodestore.controls.FieldControl;
import app.automaton.GuideViewConfig;

public class FormEditText extends AppCompatEditText implements View.OnFocusChangeListener, ControlListenerHub.ControlListener
{
   /**
    * Set only in the constructor when the node's visible flag is false. Its prompt drives the
    * permission check, and its message is the key this view listens under.
    */
   ControlState valueBinding;
   private int inputType;
   /**
    * True when the renderer has no event type or its type is ON_TEXT_CHANGED; every edit is then
    * dispatched to all listeners.
    */
   private boolean hasTextListener;
   private OnTextEditListener textEditListener;
   /**
    * Date buffer, allocated only in date mode. Slots 0–1 and 3–4 hold the two range-checked pairs,
    * slots 2 and 5 hold '/', and slots 6–9 take the remaining characters; a 0 char marks an empty
    * slot.
    */
   private volatile char[] dateChars;
   FieldControl node;
   private String initialText;
   private boolean dateMode;
   /**
    * Upper bounds for the first and second pair. initDateMode swaps them to 12 and 31 when the
    * date format starts with "m".
    */
   private int maxDay = 31;
   private int maxMonth = 12;

   /**
    * Handles both node syncing and date formatting. It is attached in the constructor and briefly
    * detached inside afterTextChanged.
    */
   private final TextWatcher textWatcher = new TextWatcher()
   {
      @Override
      public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {
      }

      // Here i is the start of the change and i2 the count of inserted characters, so the date
      // buffer sees single-character inserts and deletions at their position.
      @Override
      public void onTextChanged(CharSequence charSequence, int i, int i1, int i2)
      {
         Log.i("@@@ %i", charSequence + " " + i + " " + i1 + " " + i2);
         if (dateMode) {
            formatDateInput(charSequence, i, i2);
         }
      }

      @Override
      public void afterTextChanged(Editable editable)
      {
          if (textEditListener != null)
              textEditListener.onTextEdited();
         // The watcher is detached while the text is replaced with the rebuilt buffer; otherwise
         // the replace would re-enter afterTextChanged and recurse without end.
         if(dateMode) {
            removeTextChangedListener(this);
            editable.replace(0, editable.length(), buildDateText());
          addTextChangedListener(this);
          }
         // The node receives the text after date rebuilding, so in date mode it stores the
         // normalised form, such as "05/", rather than what was typed.
         node.setValue(editable.toString());
         if(hasTextListener)
            EventDispatcher.dispatchToAll(node.getRenderer(), node.getEventListener());
      }

      // Updates dateChars for one edit. Only digits and '/' are stored, and edits at position 10
      // or beyond are ignored because the buffer has ten slots.
      void formatDateInput(CharSequence charSequence, int i, int i2) {
         if (i < 10) {
            if (i2 == 1) {
               char c = charSequence.charAt(i);
               // Here 47 is '/', 48 is '0' and 49 is '1'.
               if (Character.isDigit(c) || c == 47) {
                  dateChars[i] = c;
                  // A leading '/' is dropped, since slot 0 must start the first pair.
                  if(dateChars[0] == 47) {
                     dateChars[i] = 0;
                  }
                  // A single digit followed by '/' is padded: typing "5/" gives slots '0', '5',
                  // '/', and a lone "0/" becomes "01/".
                  if (dateChars[1] == 47) {
                     dateChars[1] = dateChars[0] == 48 ? 49 : dateChars[0];
                     dateChars[0] = 48;
                     dateChars[2] = 47;
                  }
                  // Once both slots hold digits, the pair is range-checked: 00 or anything above
                  // maxDay (for example 45 with the default 31) becomes "01". Slot 2 is then set
                  // to '/', so the separator appears without being typed.
                  if (Character.isDigit(dateChars[0]) && Character.isDigit(dateChars[1])) {
                     int day = Integer
                           .valueOf(new StringBuilder().append(dateChars[0]).append(dateChars[1]).toString());
                     if (day == 0 || day > maxDay) {
                        dateChars[0] = 48;
                        dateChars[1] = 49;
                     }
                     dateChars[2] = 47;
                  }
                  // The same steps repeat for the second pair in slots 3–4 against maxMonth: "1/"
                  // there becomes "01/", and 13 becomes "01" with the default 12.
                  if(dateChars[3] == 47) {
                     dateChars[i] = 0;
                  }
                  if (dateChars[4] == 47) {
                     dateChars[4] = dateChars[3] == 48 ? 49 : dateChars[3];
                     dateChars[3] = 48;
                     dateChars[5] = 47;
                  }
                  if (Character.isDigit(dateChars[3]) && Character.isDigit(dateChars[4])) {
                     int month = Integer
                           .valueOf(new StringBuilder().append(dateChars[3]).append(dateChars[4]).toString());
                     if (month == 0 || month > maxMonth) {
                        dateChars[3] = 48;
                        dateChars[4] = 49;
                     }
                     dateChars[5] = 47;
                  }
                  // From slot 6 on, '/' is cleared, so only the first two pairs get separators.
                  if (i >= 6) {
                     if(charSequence.charAt(i) == '/') {
                        dateChars[i] = 0;
                     }
                  }
               }
            }
            // On a deletion the slot is cleared unless it holds '/', so separators stay in the
            // buffer and reappear when the text is rebuilt.
            if (i2 == 0) {
               if(dateChars[i] != 47)
               dateChars[i] = 0;
            }
         }
      }
   };

   /**
    * Joins the non-empty slots in order. When the result ends in "//", as when slots 2 and 5 are
    * '/' with slots 3–4 empty, one slash is dropped: "05//" becomes "05/".
    */
   private String buildDateText() {
      StringBuilder builder = new StringBuilder();
      for (char c : dateChars) {
         if (c != 0)
            builder.append(c);
      }
      String text = builder.toString();
      if(text.length() >= 2 && text.subSequence(text.length() - 2, text.length()).equals("//")) {
         text = text.subSequence(0,text.length() - 1).toString();
      }
      return text;
   }

   /**
    * Asks GuideViewConfig whether the prompt is allowed for this node's event listener; callers
    * use the result as the enabled state.
    */
   private boolean checkPermission(String prompt) {
      return GuideViewConfig.getInstance().evaluate(prompt, node.getEventListener());
   }

   private void clearDateChars() {
      for (int i = 0; i < dateChars.length; i++) {
         dateChars[i] = 0;
      }
   }

   /**
    * Only type "date" sets dateMode and allocates the buffer. Other types leave dateChars null,
    * and the watcher reads it only while dateMode is true.
    */
   private void initDateMode(String type, String format) {
      if(type != null) {
         if(type.equals("date")) {
            dateChars = new char[10];
            dateMode = true;
            if(format != null)
               if(format.startsWith("m")) {
                  maxDay = 12;
                  maxMonth = 31;
               }
         }
      }
   }

   /**
    * Returns true when the node's renderer exists and either has no event type or has the
    * ON_TEXT_CHANGED type name; a null renderer gives false.
    */
   private boolean hasTextEventListener(FieldControl renderer)
   {
      boolean returnValue = renderer.getRenderer() != null && renderer.getRenderer()
                                                                      .getEventType() == null;
      returnValue = returnValue || renderer.getRenderer() != null &&
            renderer.getRenderer().getEventType().equals(EventDispatcher.ControlEventType.ON_TEXT_CHANGED.toString());
      return returnValue;
   }

   public FormEditText(Context context, BaseControl _control)
   {
      this(context, null, _control);
   }

   public FormEditText(Context context, AttributeSet attrs, BaseControl _control)
   {
      this(context, attrs, 0, _control);
   }

   /**
    * Builds the field from the node in order: input type, text, hint from the display value,
    * enabled state and listener registration, then date mode and the text watcher.
    */
   public FormEditText(Context context, AttributeSet attrs, int defStyleAttr, BaseControl _control)
   {
      super(context, attrs, AppResources.StyleIds.editText);
      this.node = (FieldControl) _control;

      this.initialText = _control.getName();

      this.setFocusableInTouchMode(true);
      this.setFocusable(true);

      setType(node.getType());
      setOnFocusChangeListener(this);
      // The value is set before the watcher is attached, so the initial text is neither
      // reformatted nor written back to the node, and the date buffer starts empty.
      if (node.getValue() != null)
         setText(node.getValue());
      setHint(node.getDisplayValue());
      // A set visible flag disables the field and registers no listener. Otherwise, with an
      // actions binding, the permission check sets the enabled state and the view listens under
      // the binding's message key; without a binding it registers as a plain media renderer
      // listener.
      if (node.getVisible()) {
         setEnabledState(false);
      }
      else {
         valueBinding = node.getActions();
         if (valueBinding != null) {
            setEnabledState(checkPermission(valueBinding.getPrompt()));
            _control.getEventListener()
                    .getMediaRenderer()
                    .addKeyedListener(valueBinding.getMessage(), this);
         }
         else
            _control.getEventListener()
                    .getMediaRenderer()
                    .addListener(this);
      }
      initDateMode(node.getType(), node.getDateFormat());
      this.addTextChangedListener(textWatcher);
      this.hasTextListener = hasTextEventListener(node);
      // This replaces the listener set above and passes each change on to it. On gaining focus, it requests focus again after 10
      // ms if focus was lost in the meantime.
      setOnFocusChangeListener(new OnFocusChangeListener()
      {
         @Override
         public void onFocusChange(final View v, boolean hasFocus)
         {
            FormEditText.this.onFocusChange(v, hasFocus);
            if (hasFocus)
            {
                v.postDelayed(new Runnable()
                {
                    @Override
                    public void run() {
                        if (!v.hasFocus()) {
                            v.requestFocus();
                        }
                    }
                }, 10L);
            }
         }
      });
   }

   private void setEnabledState(boolean state) {
      setEnabled(state);
   }

   /**
    * Maps the node type to an input class: number, phone, email (text with the email variation) or
    * date. Any other type, or null, falls back to plain text.
    */
   private void setType(String type) {
      inputType = InputType.TYPE_CLASS_TEXT;
      if (type != null) {
         switch (type) {
            case "number":
               inputType = InputType.TYPE_CLASS_NUMBER;
               break;
            case "phone":
               inputType = InputType.TYPE_CLASS_PHONE;
               break;
            case "email":
               inputType = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
               break;
            case "date":
               inputType = InputType.TYPE_CLASS_DATETIME;
               break;
         }
      }
      setInputType(inputType);
   }

   /**
    * Disables the field and sets the node's visible flag, the same flag that makes a later
    * FormEditText for this node start disabled.
    */
   @Override
   public void onDestroy() {
      setEnabledState(false);
      node.setVisible(true);
   }

   /**
    * Re-evaluates the binding's prompt on each media renderer change; fields without a binding
    * keep their current state.
    */
   @Override
   public void onChange() {
      if (valueBinding != null)
         setEnabledState(checkPermission(valueBinding.getPrompt()));
   }

   public void clearError()
   {
      setError(null);
   }

public void setDateMode(boolean dateMode) {
    this.dateMode = dateMode;
}

/**
 * Only losing focus acts: it fires ON_TEXT_FOCUS_OUT when the node matches, then clears focus and
 * hides the soft keyboard for the view's window.
 */
@Override
   public void onFocusChange(View v, boolean hasFocus)
   {
      if (!hasFocus)
      {
         EventDispatcher.dispatchIfMatching(node, EventDispatcher.ControlEventType.ON_TEXT_FOCUS_OUT, node.getEventListener());
         if (v != null)
         {
            v.clearFocus();
         }
         InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
         if (v != null)
         {
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
         }
      }
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event)
   {
      // Enter fires ON_KEY_ENTER and returns false without calling the superclass, so the key-up
      // does not reach the default EditText handling.
      if (keyCode == KeyEvent.KEYCODE_ENTER)
      {
         EventDispatcher.dispatchIfMatching(node, EventDispatcher.ControlEventType.ON_KEY_ENTER, node.getEventListener());
         return false;
      }
      return super.onKeyUp(keyCode, event);
   }

@Override
protected void onVisibilityChanged(@NonNull View changedView, int visibility) {
    super.onVisibilityChanged(changedView, visibility);
    // Hiding a field that holds a non-empty value resets the node and empties the text.
    // setText("") passes through the watcher, which stores "" in the node and, with
    // hasTextListener, dispatches to all listeners before the extra dispatch to the form.
    if (visibility == GONE) {
        if (node.getValue() != null && !node.getValue().isEmpty()) {
            node.reset();
            // The buffer is cleared first so that the watcher's rebuild during setText produces
            // empty text instead of the old date.
            if (dateMode)
                clearDateChars();
            setText("");
            if (hasTextListener)
                EventDispatcher.dispatchToForm(node.getRenderer(), node.getEventListener());
        }
    }
}

public void setInlineError(String error) {
   setError(error);
}

public interface OnTextEditListener {
    void onTextEdited();
}

/**
 * Only one listener is kept, and a new one replaces the previous. It is called on every edit,
 * before date rebuilding and before the node is updated.
 */
public void setOnEditTextChange(OnTextEditListener listener) {
    this.textEditListener = listener;
}

}
