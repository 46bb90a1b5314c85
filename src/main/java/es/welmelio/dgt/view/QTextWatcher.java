/*
 * Shows a clear button only while its EditText has text and wires that button to a given click
 * listener, or to one that empties the field.
 */
package es.welmelio.dgt.view;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;

public class QTextWatcher implements TextWatcher
{
  private ImageButton view;
  private EditText editText;

  View.OnClickListener borrarTexto = new View.OnClickListener()
  {
    @Override
    public void onClick(View v)
    {
      editText.setText("");
      if(editText instanceof QAutoCompleteTextView)
        ((QAutoCompleteTextView)editText).setText("");      
    }
  };

  public QTextWatcher(EditText editText, View view, View.OnClickListener onClickListener)
  {
    this.view = (ImageButton) view;
    this.editText = editText;
    // Sets the starting visibility from the current text, because onTextChanged runs only on later
    // edits.
    clearButtonVisibility(editText.getText().toString());
    if(onClickListener != null)
      view.setOnClickListener(onClickListener);
    else
      view.setOnClickListener(borrarTexto);
  }

  @Override  
  public void afterTextChanged(Editable s){}

  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after){}

  @Override
  public void onTextChanged(CharSequence s, int start, int before,  int count)
  {
    clearButtonVisibility(s.toString());
  }
  
  private void clearButtonVisibility(String text)
  {
    // The button becomes INVISIBLE rather than GONE, so it keeps its space in the layout.
    if (text.equals(""))
      view.setVisibility(View.INVISIBLE);
    else
      view.setVisibility(View.VISIBLE);
  }
}
