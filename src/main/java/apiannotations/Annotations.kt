package apiannotations

/**
 * The setup API's own names for Retrofit's annotations: GetPath reads a resource, UpdatePath
 * writes one (HTTP PUT), BodyParam is the JSON body and PathParam a path segment.
 */
typealias GetPath = retrofit2.http.GET
typealias UpdatePath = retrofit2.http.PUT
typealias BodyParam = retrofit2.http.Body
typealias PathParam = retrofit2.http.Path
