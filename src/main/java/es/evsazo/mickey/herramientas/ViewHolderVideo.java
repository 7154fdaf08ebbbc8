/*
 * Holds one list item's thumbnail, title and date views, gives the title and date the fonts kept
 * in Lista's static fields, and reports thumbnail taps to the listener as an adapter position.
 */
package es.evsazo.mickey.herramientas;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import es.evsazo.mickey.R;
import es.evsazo.mickey.principal.Lista;

public class ViewHolderVideo extends RecyclerView.ViewHolder implements View.OnClickListener {

    public interface IVideoViewHolderClicks {
        void onThumbnail(int position);
    }

    public final ImageView thumbnail;
    public final TextView titulo;
    public final TextView fecha;
    private final IVideoViewHolderClicks mListener;

    public ViewHolderVideo(View itemView, IVideoViewHolderClicks listener) {
        super(itemView);
        mListener = listener;
        thumbnail = itemView.findViewById(R.id.thumbnail);
        titulo = itemView.findViewById(R.id.titulo);
        fecha = itemView.findViewById(R.id.fecha);
        titulo.setTypeface(Lista.ROBOTO_SLAB);
        fecha.setTypeface(Lista.ROBOTO_MEDIUM);
        thumbnail.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // getAdapterPosition gives NO_POSITION (-1) while the item is being removed or a data
        // change is waiting for layout, and the listener receives that value too.
        mListener.onThumbnail(getAdapterPosition());
    }
}
