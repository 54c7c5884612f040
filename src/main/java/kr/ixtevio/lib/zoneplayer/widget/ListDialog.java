/*
 * Shows a list inside a dialog fragment that uses a caller-given width and height, and closes on
 * either the OK button or a row tap. getInstance puts the state and the size into the arguments
 * bundle, and onCreate reads them back. The adapter is set on the instance, while the listener
 * goes into a static field that all instances share. onCreateView builds the views and wires the
 * clicks, and onStart then applies the stored size to the dialog window.
 */
package kr.ixtevio.lib.zoneplayer.widget;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListAdapter;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import kr.ixtevio.lib.zoneplayer.R;
import kr.ixtevio.lib.zoneplayer.interfaces.ListDialogListener;

public class ListDialog extends DialogFragment {
    //TAG Name
    public static final String DIALOG_TAG = "ZONEPLAYER_DIALOG_LIST";
    //STATE Value
    private static final String KEY_STATE = "state";
    //SIZE Value
    private static final String KEY_WIDTH = "width";
    private static final String KEY_HEIGHT = "height";

    //View Component
    private ListView lvDialog;
    private Button btnOk;

    //Listener
    private static ListDialogListener listener;

    /**
     * Caller-chosen value that is handed back unchanged to onListDialog, so the receiver can tell
     * which list produced the tap.
     */
    private int state;
    private int width, height;
    private ListAdapter adapter;

    /**
     * Instance 가져오기
     * @param _state
     * @param _width
     * @param _height
     * @param _listener
     * @return ListDialog
     */
    public static ListDialog getInstance(int _state, int _width, int _height, ListAdapter _adapter, ListDialogListener _listener) {

        ListDialog dialog = new ListDialog();

        listener = _listener;
        dialog.adapter = _adapter;

        Bundle bundle = new Bundle();

        bundle.putInt(KEY_STATE, _state);

        bundle.putInt(KEY_WIDTH, _width);
        bundle.putInt(KEY_HEIGHT, _height);

        dialog.setArguments(bundle);

        return dialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        state = getArguments().getInt(KEY_STATE);
        width = getArguments().getInt(KEY_WIDTH);
        height = getArguments().getInt(KEY_HEIGHT);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both click handlers capture this dialog and dismiss it before doing anything else.
        final Dialog dialog = getDialog();

        View v = inflater.inflate(R.layout.fragment_list_button, container, false);

        dialog.setTitle(R.string.dialog_title_bookmark);

        lvDialog = (ListView)v.findViewById(R.id.lv_dialog);

        btnOk = (Button)v.findViewById(R.id.btn_ok);
        btnOk.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Row clicks are wired only if a listener is set when the view is built; the inner check
        // reads the static field again at click time.
        if (listener != null) {
            lvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    dialog.dismiss();

                    // The row id is cast to int, so ids outside int range are truncated; with the
                    // fallback ArrayAdapter the id equals the position.
                    if (listener != null)
                        listener.onListDialog(state, position, (int) id);
                }

            });
        }

        // The adapter is read only here, so a setAdapter call made after the view exists changes
        // nothing on screen.
        if (adapter != null) {
            lvDialog.setAdapter(adapter);
        } else {
            // The fallback adapter is created with no items, so the list shows empty rather than
            // failing.
            ArrayAdapter<String> arrayAdapter = new ArrayAdapter<String>(getActivity().getApplicationContext(), android.R.layout.simple_list_item_1);
            lvDialog.setAdapter(arrayAdapter);
        }

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        //--------------------------------------------------
        // Set the Size of the Dialog
        //--------------------------------------------------
        getDialog().getWindow().setLayout(width, height);
    }

    public void setAdapter(ListAdapter _adapter) {
        adapter = _adapter;
    }
}
