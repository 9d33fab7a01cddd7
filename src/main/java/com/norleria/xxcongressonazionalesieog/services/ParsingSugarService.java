/*
 * Rebuilds the local Sugar ORM database from the congress JSON each time the service handles an
 * intent. onHandleIntent first erases and recreates every table, then asks Volley for the congress
 * document. The success callback imports the reply, and the error callback imports the JSON
 * bundled as a raw resource. saveCongress saves people and general roles, then for each session
 * its roles, its time slots with their roles, and last the session holding those lists. Because
 * the tables are dropped before the request, a failure of both sources leaves the database empty.
 */
package com.norleria.xxcongressonazionalesieog.services;

import android.app.IntentService;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.norleria.xxcongressonazionalesieog.R;
import com.norleria.xxcongressonazionalesieog.models.People;
import com.norleria.xxcongressonazionalesieog.models.RolesGeneral;
import com.norleria.xxcongressonazionalesieog.models.RolesSession;
import com.norleria.xxcongressonazionalesieog.models.RolesTimeSlot;
import com.norleria.xxcongressonazionalesieog.models.Schedule;
import com.norleria.xxcongressonazionalesieog.models.Session;
import com.orm.SchemaGenerator;
import com.orm.SugarContext;
import com.orm.SugarDb;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.io.IOUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ParsingSugarService extends IntentService {

    /**
     * Holds the queue created by the latest onHandleIntent; the callbacks use the final local copy
     * instead.
     */
    private RequestQueue requestQueue;
    /**
     * Time slots of the session being imported; saveCongress replaces it with a new list for every
     * session, so each Session gets only its own slots.
     */
    private List<Schedule> schedules;

    public ParsingSugarService() {
        super("ParsingSugarService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // setupDatabase calls SugarContext.init again, so the running context is terminated first.
        SugarContext.terminate();
        // Runs synchronously on this worker thread, so the tables are emptied and recreated before
        // any reply can be saved.
        setupDatabase();
        // Volley delivers both callbacks on the main thread, which hand saveCongress to AsyncTask's
        // serial executor, one import after the other, after this method has returned.
        requestQueue = Volley.newRequestQueue(getApplicationContext());
        // Each import stops its own queue once its reply is in.
        final RequestQueue queue = requestQueue;
        // The intent's extras are not read; every call fetches the same fixed congress endpoint.
        JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.GET,
                "http://203.0.113.10:3001/api/congresses/5/", null,
                new Response.Listener<JSONObject>() {
                    //Success Callback
                    @Override
                    public void onResponse(final JSONObject response) {
                        queue.stop();
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                saveCongress(response);
                            }
                        });
                    }
                },
                new Response.ErrorListener() {

                    //Failure Callback: fall back to the bundled database
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        queue.stop();
                        AsyncTask.execute(new Runnable() {
                            @Override
                            public void run() {
                                // error
                                try {
                                    // loadLocalDatabase may throw IOException or JSONException;
                                    // either is only printed, so nothing is imported and the
                                    // tables stay empty.
                                    saveCongress(loadLocalDatabase());
                                } catch (IOException | JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                }
        );
        // Adding the request to the queue
        requestQueue.add(jsonObjReq);
    }

    /**
     * Reads the raw resource database into one String with the platform default charset and parses
     * it as a JSONObject; malformed text surfaces as JSONException.
     */
    private JSONObject loadLocalDatabase() throws IOException, JSONException {
        InputStream inputStream = getApplication().getResources().openRawResource(R.raw.database);
        String jsonObj;
        // The stream is closed in finally even when toString throws.
        try {
            jsonObj = IOUtils.toString(inputStream);
        } finally {
            inputStream.close();
        }
        return new JSONObject(jsonObj);
    }

    // Drops all tables and recreates the schema
    private void setupDatabase() {
        SchemaGenerator schemaGenerator = new SchemaGenerator(getApplicationContext());
        schemaGenerator.deleteTables(new SugarDb(getApplicationContext()).getDB());
        SugarContext.init(getApplicationContext());
        schemaGenerator.createDatabase(new SugarDb(getApplicationContext()).getDB());
    }

    /**
     * Maps the congress JSON to Sugar records and saves each one as soon as it is built. A missing
     * key or an unconvertible value throws JSONException, which stops the import at that record:
     * records saved before it stay, and later ones are never read. getInt accepts a numeric string
     * such as "7", and getString returns a number as text, so session_id works whether the reply
     * stores it as a number or as text.
     */
    private void saveCongress(JSONObject response) {
        // Logs the whole document at error level on every import.
        Log.e("response",response.toString());
        try {
            // The top-level object must hold "congress" with the arrays "people", "roles" and
            // "sessions"; if any is missing, the import aborts before anything is saved.
            JSONObject jsonObjCongress = response.getJSONObject("congress");
            JSONArray jsonArrayPeople = jsonObjCongress.getJSONArray("people");
            JSONArray jsonArrayRoles = jsonObjCongress.getJSONArray("roles");
            JSONArray jsonArraySessions = jsonObjCongress.getJSONArray("sessions");
            for (int i = 0; i < jsonArrayPeople.length(); i++) {
                People people = new People(jsonArrayPeople.getJSONObject(i).getInt("id"),
                        jsonArrayPeople.getJSONObject(i).getString("name"),
                        jsonArrayPeople.getJSONObject(i).getString("surname"),
                        jsonArrayPeople.getJSONObject(i).getString("picture"),
                        jsonArrayPeople.getJSONObject(i).getString("company"),
                        jsonArrayPeople.getJSONObject(i).getString("company_description"));
                people.save();
            }

            // General roles link a person_id to a role string and are saved after all people.
            for (int i = 0; i < jsonArrayRoles.length(); i++) {
                RolesGeneral rolesGeneral = new RolesGeneral(jsonArrayRoles.getJSONObject(i).getInt("person_id"),
                        jsonArrayRoles.getJSONObject(i).getString("role"));
                rolesGeneral.save();
            }

            for (int i = 0; i < jsonArraySessions.length(); i++) {
                JSONObject jsonObjSessions = jsonArraySessions.getJSONObject(i);
                // Every session must have "roles" and "time_slots" arrays; an empty array just
                // yields an empty list.
                JSONArray jsonArraySessionRoles = jsonObjSessions.getJSONArray("roles");
                List<RolesSession> rolesSessions = new ArrayList<>();
                for (int j = 0; j < jsonArraySessionRoles.length(); j++) {
                    RolesSession rolesSession = new RolesSession(jsonArraySessionRoles.getJSONObject(j).getInt("session_id"),
                            jsonArraySessionRoles.getJSONObject(j).getInt("person_id"),
                            jsonArraySessionRoles.getJSONObject(j).getString("role"));
                    rolesSessions.add(rolesSession);
                    // Each RolesSession is saved on its own and also kept in rolesSessions, which
                    // is passed to the Session built below.
                    rolesSession.save();
                }
                JSONArray jsonArraySchedules = jsonObjSessions.getJSONArray("time_slots");
                schedules = new ArrayList<>();
                for(int j = 0; j < jsonArraySchedules.length(); j++) {
                    // Slot roles are read and saved before the slot itself, since the Schedule
                    // constructor takes the finished list.
                    JSONArray jsonArrayScheduleRoles = jsonArraySchedules.getJSONObject(j).getJSONArray("roles");
                    List<RolesTimeSlot> rolesTimeSlots = new ArrayList<>();
                    for(int k = 0; k < jsonArrayScheduleRoles.length(); k++) {
                        RolesTimeSlot rolesTimeSlot = new RolesTimeSlot(jsonArrayScheduleRoles.getJSONObject(k).getInt("time_slot_id"),
                                jsonArrayScheduleRoles.getJSONObject(k).getInt("person_id"),
                                jsonArrayScheduleRoles.getJSONObject(k).getString("role"));
                        rolesTimeSlots.add(rolesTimeSlot);
                        rolesTimeSlot.save();
                    }
                    JSONObject jsonObjSchedule = jsonArraySchedules.getJSONObject(j);
                    Schedule schedule = new Schedule(jsonObjSchedule.getInt("id"),
                            jsonObjSchedule.getString("title"),
                            jsonObjSchedule.getString("session_id"),
                            jsonObjSchedule.getString("time_slot_type"),
                            jsonObjSchedule.getString("description"),
                            jsonObjSchedule.getString("time_start"),
                            jsonObjSchedule.getString("time_end"),
                            jsonObjSchedule.getString("location"),
                            jsonObjSchedule.getString("date_time_start"),
                            jsonObjSchedule.getString("date_time_end"),
                            rolesTimeSlots);
                    // A slot is saved before it joins schedules, and the session is saved last,
                    // after all its slots and roles.
                    schedule.save();
                    schedules.add(schedule);
                }
                Session session = new Session(jsonObjSessions.getInt("id"),
                        jsonObjSessions.getString("title"),
                        jsonObjSessions.getString("topic"),
                        jsonObjSessions.getString("session_type"),
                        jsonObjSessions.getString("description"),
                        jsonObjSessions.getString("date"),
                        jsonObjSessions.getString("time_start"),
                        jsonObjSessions.getString("time_end"),
                        jsonObjSessions.getString("location"),
                        rolesSessions,
                        schedules);
                session.save();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
