/*
 * Defines the event objects passed over the app's EventBus, which routes each posted object to
 * subscribers by its class, so most of these types differ only in name and wrap one string or int.
 * Every wrapper's field is private and set only in its constructor, so a payload cannot change
 * after it is posted. Many expose that value under two getters, a generic getData and a named one,
 * so subscribers can read it either way; a few keep it with no getter at all. The three outstation
 * classes reuse their parents' storage, and PositionEvent alone builds JSON from two fields.
 */
package com.solrivel.driver.model;

import org.json.JSONException;
import org.json.JSONObject;

public class Payloads {
    /**
     * Zone, Region and the other one-field wrappers hold the value exactly as passed, null
     * included, since no constructor does any checking.
     */
    public static class Zone {
        private String zone;
        public Zone(String zone){this.zone=zone;}
        public String getZone(){return zone;}
    }
    public static class Region {
        private String region;
        public Region(String region){this.region=region;}
        public String getRegion(){return region;}
    }
    public static class Route {
        private String route;
        public Route(String route){this.route=route;}
        /**
         * getData and getRoute return the same field, so generic handlers and type-specific ones
         * read one value.
         */
        public String getData(){return route;}
        public String getRoute(){return route;}
    }
    public static class Subtitle {
        private String subtitle;
        public Subtitle(String subtitle){this.subtitle=subtitle;}
        public String getData(){return subtitle;}
        public String getSubtitle(){return subtitle;}
    }
    public static class Address {
        private String address;
        public Address(String address){this.address=address;}
        public String getData(){return address;}
        public String getAddress(){return address;}
    }
    public static class Street {
        private String street;
        public Street(String street){this.street=street;}
        public String getData(){return street;}
        public String getStreet(){return street;}
    }
    public static class Rating {
        private int rating;
        public Rating(int rating){this.rating=rating;}
        public int getRating(){return rating;}
        /**
         * getType returns the rating itself, so new Rating(4).getType() and getRating() both give
         * 4.
         */
        public int getType(){return rating;}
    }
    public static class Phone {
        private String phone;
        public Phone(String phone){this.phone=phone;}
        public String getData(){return phone;}
        public String getPhone(){return phone;}
    }
    public static class Email {
        private String email;
        public Email(String email){this.email=email;}
        public String getData(){return email;}
        public String getEmail(){return email;}
    }
    public static class Token {
        private String token;
        public Token(String token){this.token=token;}
        public String getData(){return token;}
        public String getToken(){return token;}
    }
    public static class Secret {
        private String secret;
        public Secret(String secret){this.secret=secret;}
        public String getData(){return secret;}
        public String getSecret(){return secret;}
    }
    public static class Password {
        private String password;
        public Password(String password){this.password=password;}
        public String getData(){return password;}
        public String getPassword(){return password;}
    }
    public static class Username {
        private String username;
        public Username(String username){this.username=username;}
        public String getData(){return username;}
        public String getUsername(){return username;}
    }
    public static class Fare {
        private String fare;
        public Fare(String fare){this.fare=fare;}
        public String getFare(){return fare;}
        /**
         * getMessage is a second name for the fare string, not a separate message field.
         */
        public String getMessage(){return fare;}
    }
    public static class Sender {
        private String sender;
        public Sender(String sender){this.sender=sender;}
        /**
         * Sender exposes its value only through getData, with no named getter.
         */
        public String getData(){return sender;}
    }
    public static class Receiver {
        private String receiver;
        /**
         * Receiver stores its value with no getter, so outside this class only the event's type
         * can be observed.
         */
        public Receiver(String receiver){this.receiver=receiver;}
    }
    public static class Device {
        private String device;
        public Device(String device){this.device=device;}
        public String getData(){return device;}
        public String getDevice(){return device;}
    }
    public static class Comment {
        private String comment;
        public Comment(String comment){this.comment=comment;}
        public String getData(){return comment;}
        public String getComment(){return comment;}
    }
    public static class Topic {
        private String topic;
        public Topic(String topic){this.topic=topic;}
        public String getTopic(){return topic;}
    }
    public static class Currency {
        private String currency;
        public Currency(String currency){this.currency=currency;}
        public String getCurrency(){return currency;}
    }
    public static class Reason {
        private String reason;
        public Reason(String reason){this.reason=reason;}
        public String getReason(){return reason;}
        /**
         * getPayload returns the reason string, the same value getReason gives.
         */
        public String getPayload(){return reason;}
    }
    public static class Status {
        private String status;
        public Status(String status){this.status=status;}
        public String getData(){return status;}
        public String getStatus(){return status;}
    }
    public static class Version {
        private String version;
        public Version(String version){this.version=version;}
        public String getData(){return version;}
        public String getVersion(){return this.version;}
    }
    public static class Avatar {
        private String avatar;
        /**
         * Avatar, like Photo and Language below, has no accessor for its field.
         */
        public Avatar(String avatar){this.avatar=avatar;}
    }
    public static class Photo {
        private String photo;
        public Photo(String photo){this.photo=photo;}
    }
    public static class Label {
        private String label;
        public Label(String label){this.label=label;}
        public String getData(){return label;}
        public String getLabel(){return this.label;}
    }
    public static class Color {
        private String color;
        public Color(String color){this.color=color;}
        public String getData(){return color;}
        public String getColor(){return this.color;}
    }
    public static class Passenger {
        private String passenger;
        public Passenger(String passenger){this.passenger=passenger;}
        public String getData(){return passenger;}
        public String getPassenger(){return this.passenger;}
    }
    public static class Plate {
        private String plate;
        public Plate(String plate){this.plate=plate;}
        public String getData(){return plate;}
        public String getPlate(){return this.plate;}
    }
    public static class Vehicle {
        private String vehicle;
        public Vehicle(String vehicle){this.vehicle=vehicle;}
        public String getData(){return vehicle;}
        public String getVehicle(){return this.vehicle;}
    }
    public static class Driver {
        private String driver;
        public Driver(String driver){this.driver=driver;}
        public String getDriver(){return this.driver;}
    }
    public static class Model {
        private String model;
        public Model(String model){this.model=model;}
        public String getData(){return model;}
        public String getModel(){return this.model;}
    }
    public static class Title {
        private String title;
        public Title(String title){this.title=title;}
        public String getTitle(){return this.title;}
    }
    public static class Message {
        private String message;
        public Message(String message){this.message=message;}
        public String getMessage(){return this.message;}
    }
    public static class Brand{
        private String brand;
        public Brand(String brand){this.brand=brand;}
        public String getData(){return brand;}
        public String getBrand(){return brand;}
    }
    public static class Country{
        private String country;
        public Country(String country){this.country=country;}
        public String getCountry(){return country;}
    }
    public static class Trip{
        private String trip;
        public Trip(String trip){this.trip=trip;}
        public String getTrip(){return trip;}
    }
    public static class Language {
        private String language;
        public Language (String language){this.language=language;}
    }
    public static class Timezone{
        private String timezone;
        public Timezone(String timezone){this.timezone=timezone;}
        public String getData(){return timezone;}
        public String getTimezone(){return timezone;}
    }
    public static class City {
        private String city;
        public City (String city){this.city=city;}
        public String getData(){return city;}
        public String getCity(){return city;}
    }
    /*
     * Socket actions of the outstation, pool and rental screens. Each carries the JSON text to
     * emit. The outstation ones extend the payload that PingService emits as the O-event the
     * screen means (the bus delivers a subclass to its parent's subscribers).
     */
    /** The outstation pickup's cancel with a reason: OdriverCancel. */
    public static class CancelTrip extends Street {
        /**
         * Passing the JSON text to Street's constructor means getData and getStreet return it.
         */
        public CancelTrip(String data){super(data);}
    }
    /** The outstation request's accept: OacceptRequest. */
    public static class TripCancelEvent extends Vehicle {
        /**
         * The JSON text lands in Vehicle's field, so it is read back with getData or getVehicle.
         */
        public TripCancelEvent(String data){super(data);}
    }
    /** The outstation request's decline or timeout: OrejectRequest. */
    public static class TripTimeoutEvent extends Label {
        /**
         * Stored through Label, the text comes back from getData or getLabel.
         */
        public TripTimeoutEvent(String data){super(data);}
    }
    /**
     * PoolCompleted, PoolRideEnd and RentalArrived extend no other payload, so unlike the
     * outstation classes they reach no subscriber of another payload type.
     */
    public static class PoolCompleted {
        private String data;
        public PoolCompleted(String data){this.data=data;}
        public String getData(){return data;}
    }
    public static class PoolRideEnd {
        private String data;
        public PoolRideEnd(String data){this.data=data;}
        public String getData(){return data;}
    }
    public static class RentalArrived {
        private String data;
        public RentalArrived(String data){this.data=data;}
        public String getData(){return data;}
    }
    /**
     * Unlike the other payloads, PositionEvent carries two values and is read as serialized JSON
     * rather than through field getters.
     */
    public static class PositionEvent{
        /**
         * The position text is kept as given and is combined with type only when toJson runs.
         */
        private String position;
        private int type;
        /**
         * Arguments are type then position, matching toJson's key order but not the field
         * declarations.
         */
        public PositionEvent(int type,String position){
            this.position=position;
            this.type=type;
        }
        /**
         * The event as JSON, as toJson gives it.
         */
        public String getData(){
            // Each call rebuilds the string through toJson, so it returns null whenever toJson
            // does.
            return toJson();
        }
        public String toJson(){
            // Builds a two-key object; for example, type 3 and position "A" give
            // {"type":3,"position":"A"}.
            JSONObject json=new JSONObject();
            try {
                // type is written as a JSON number, not a string, because the int overload of put
                // is used.
                json.put("type", type);
                // If position is null, org.json removes the key rather than storing null, so type
                // 3 with no position gives {"type":3}.
                json.put("position",position);
                return  json.toString();
            } catch (JSONException e) {
                // The stack trace goes to standard error, and the method then falls through to
                // return null.
                e.printStackTrace();
            }
            // null comes back only after a JSONException from put, so callers of toJson and
            // getData must allow for a null result.
            return null;
        }

    }
}
