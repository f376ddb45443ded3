package app.books.db;

/** Work for the database, run with the binder once the service is bound. */
public interface BinderAction {
    void bind(DatabaseBinder binder);
}
