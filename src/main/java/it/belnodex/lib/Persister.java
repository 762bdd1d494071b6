/*
 * Saves a fixed, ordered list of data-binding observables as one JSON array in a named file and
 * restores them by position. Each add registers a change callback, so any property or list change
 * calls update. update snapshots the list and, on one background thread, serializes it with Gson
 * and writes it only while observing is on. load turns observing off, reads and parses the file
 * into JsonElements, copies element i into registered observable i, and then restores observing.
 * The order of add calls must therefore be the same in the run that saves and the run that loads.
 */
package it.belnodex.lib;

import android.content.Context;
import android.databinding.BaseObservable;
import android.databinding.Observable;
import android.databinding.ObservableArrayList;
import android.databinding.ObservableList;
import android.os.AsyncTask;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;

import it.belnodex.app.Utils;

import java.util.ArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Persister {

  private final Context context;
  private final String name;
  /**
   * Raw list mixing PersisterObservable and PersisterObservableArray entries. The index is the
   * only key linking an entry to its place in the file.
   */
  private ArrayList observables;
  /**
   * Volatile because the background writer reads it while callers set it on their own thread.
   */
  private volatile boolean observing;
  /**
   * A single thread makes writes happen in the order update was called, so the last requested
   * snapshot is written last.
   */
  private Executor singleThreadExecutor;

  public String getName() {
    return name;
  }

  public boolean isObserving() {
    return observing;
  }

  public void startObserving() {
    this.observing = true;
  }

  public void stopObserving() {
    this.observing = false;
  }

  public ArrayList getObservables() {
    return observables;
  }

  public void setObservables(ArrayList observables) {
    this.observables = observables;
  }

  public Persister(Context context, String name) {
    this.context = context;
    this.name = name;

    this.observables = new ArrayList();
    observing = false;
    singleThreadExecutor = Executors.newSingleThreadExecutor();
  }

  public static class PersisterObservable extends BaseObservable {
    private Class classe;

    public Class getClasse() {
      return classe;
    }

    public void setClasse(Class classe) {
      this.classe = classe;
    }
  }

  /**
   * classe holds the element type that load needs to deserialize each list item, since the list
   * carries no element type of its own.
   */
  public static class PersisterObservableArray extends ObservableArrayList {
    private Class classe;

    public Class getClasse() {
      return classe;
    }

    public void setClasse(Class classe) {
      this.classe = classe;
    }
  }

  public void add(PersisterObservable persisterObservable) {
    // Single objects are restored through their runtime class, so no class is stored for them.
    persisterObservable.setClasse(null);
    observables.add(persisterObservable);
    persisterObservable.addOnPropertyChangedCallback(new Observable.OnPropertyChangedCallback() {
      @Override
      public void onPropertyChanged(Observable sender, int propertyId) {
        Persister.this.update();
      }
    });
    // Each add queues a write, which is skipped while observing is off.
    this.update();
  }

  public void add(PersisterObservableArray persisterObservableArray, Class classe) {
    persisterObservableArray.setClasse(classe);
    observables.add(persisterObservableArray);
    persisterObservableArray.addOnListChangedCallback(new ObservableList.OnListChangedCallback() {
      @Override
      public void onChanged(ObservableList sender) {
        Persister.this.update();
      }

      @Override
      public void onItemRangeChanged(ObservableList sender, int positionStart, int itemCount) {
        Persister.this.update();
      }

      @Override
      public void onItemRangeInserted(ObservableList sender, int positionStart, int itemCount) {
        Persister.this.update();
      }

      @Override
      public void onItemRangeMoved(ObservableList sender, int fromPosition, int toPosition, int itemCount) {
        Persister.this.update();
      }

      @Override
      public void onItemRangeRemoved(ObservableList sender, int positionStart, int itemCount) {
        Persister.this.update();
      }
    });
    this.update();
  }

  public void update() {
    // The list is copied on the caller's thread, so a later add() can't change it mid-copy.
    final Object[] registered = observables.toArray();
    AsyncTask<Void, Void, Void> tk = new AsyncTask<Void, Void, Void>() {
      @Override
      protected Void doInBackground(Void... params) {

        // observing is checked when the task runs on the executor, not when update was called.
        if (observing) {


          // Gson writes this list as a JSON array with one element per observable, for example
          // [settingsObject, [item, item]].
          ArrayList observablesToWrite = new PersisterObservableArray();


          for (Object observable : registered) {
            observablesToWrite.add(observable);
          }

          try {
            // Write failures are printed and otherwise ignored.
            Utils.writeFile(context, new Gson().toJson(observablesToWrite), name, null, true);
          } catch (Exception e) {
            e.printStackTrace();
          }

        }

        return null;
      }


    };
    tk.executeOnExecutor(singleThreadExecutor);
  }

  public void load() {
    // The earlier state is kept so load leaves observing as it found it.
    boolean observingWasON = this.isObserving();
    // The change callbacks still fire during the restore and queue update tasks. Those tasks skip
    // writing if they run before observing is turned back on.
    this.stopObserving();

    // recupero dal file dove avviene la persistenza
    String loadedString = Utils.readFromFile(context, name, null);
    ArrayList<JsonElement> loadedObj = null;

    // Malformed JSON is printed and leaves loadedObj null, so nothing is restored. Gson also
    // returns null for null content.
    try {
      loadedObj = new Gson().fromJson(loadedString, new TypeToken<ArrayList<JsonElement>>() {
      }.getType());
    } catch (JsonSyntaxException e) {
      e.printStackTrace();
    }

    if (loadedObj != null) {
      // Entries past the registered observables (a file from another version) are skipped.
      for (int i = 0; i < Math.min(loadedObj.size(), observables.size()); i++) {
        Object sourcePersistObj = observables.get(i);
        if (sourcePersistObj != null && loadedObj.get(i) != null) {
          try {

            if (sourcePersistObj instanceof PersisterObservableArray) {
              PersisterObservableArray oAL = (PersisterObservableArray) sourcePersistObj;
              // The list is cleared before refilling, so it ends up holding exactly the items from
              // the file.
              oAL.clear();
              // The stored element is expected to be a JSON array, as update writes it for list
              // entries.
              JsonArray jsonArray = (JsonArray) loadedObj.get(i);

              for (JsonElement el : jsonArray) {
                Object obj2Add = new Gson().fromJson(el, oAL.getClasse());
                oAL.add(obj2Add);
              }

            } else {
              // The element is parsed into a fresh instance of the same runtime class, then
              // Utils.copyProperties is applied from that instance to the registered one. The
              // registered object stays the same instance in the list.
              sourcePersistObj = new Gson().fromJson(loadedObj.get(i), sourcePersistObj.getClass());
              Utils.copyProperties(sourcePersistObj, observables.get(i));
            }

          } catch (JsonSyntaxException e) {
            e.printStackTrace();
          }
        }
      }
    }

    if (observingWasON) {
      this.startObserving();
    }
  }
}
