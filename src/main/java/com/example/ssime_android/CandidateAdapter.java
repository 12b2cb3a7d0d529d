/*
 * Shows candidate strings as rows in a RecyclerView and reports which one the user taps. The
 * adapter holds the list and one listener. Each ViewHolder it creates inflates candidate_item and
 * keeps that same listener. On every bind, the holder sets the row text and a click handler that
 * passes that row's string back.
 */
package com.example.ssime_android;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class CandidateAdapter extends RecyclerView.Adapter<CandidateAdapter.ViewHolder> {

    /**
     * The list is not copied: rows are read straight from the caller's list, so its size and order
     * decide what is shown.
     */
    private List<String> candidates;

    private final OnCandidateClickListener onCandidateClickListener;

    public interface OnCandidateClickListener {
        void onCandidateClick(String candidate);
    }

    public CandidateAdapter(List<String> candidates, OnCandidateClickListener listener) {
        this.candidates = candidates;
        this.onCandidateClickListener = listener;
    }

    /**
     * Only swaps the reference and does not notify the RecyclerView, so the caller must request a
     * refresh afterwards or the visible rows keep the old data.
     */
    public void setCandidates(List<String> candidates) {
        this.candidates = candidates;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.candidate_item, parent, false);
        return new ViewHolder(view, onCandidateClickListener);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        String candidate = candidates.get(position);
        holder.bind(candidate);
    }

    @Override
    public int getItemCount() {
        // The list must be non-null here and in onBindViewHolder, since neither method checks it.
        return candidates.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final TextView candidateTextView;
        private final OnCandidateClickListener onCandidateClickListener;

        ViewHolder(@NonNull View itemView, OnCandidateClickListener listener) {
            super(itemView);
            candidateTextView = itemView.findViewById(R.id.candidate_item);
            this.onCandidateClickListener = listener;
        }

        void bind(String candidate) {
            candidateTextView.setText(candidate);
            // The handler is reset on every bind because holders are recycled. The lambda captures
            // this row's string, so a reused view reports its current candidate rather than an
            // earlier one.
            itemView.setOnClickListener(v -> onCandidateClickListener.onCandidateClick(candidate));
        }
    }
}
